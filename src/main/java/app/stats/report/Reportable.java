/*
 * Lets an object flatten itself into a string map; toMap may throw.
 */
package app.stats.report;

import java.util.Map;

public interface Reportable {

    Map<String, String> toMap() throws Exception;

}
