/*
 * Checks that SpannableBuilder spans cover only the text appended with them, and that the checked
 * variant adds a line end.
 */
package app.text.spans;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpannableBuilderTest {
    @Test
    public void appendedSpansCoverOnlyTheAppendedTextAndCheckedVariantsEndTheLine() throws Exception {
        SpannableStringBuilder b = new SpannableStringBuilder("Hi ");
        StyleSpan bold = SpannableBuilder.bold(b);
        SpannableBuilder.appendSpan(b, "there", bold);
        // "Hi " is 3 characters, so bold covers 3 to 8 around "there".
        assertEquals(3, b.getSpanStart(bold));
        assertEquals(8, b.getSpanEnd(bold));

        UnderlineSpan line = SpannableBuilder.underline(b);
        SpannableBuilder.appendSpanChecked(b, "!", line);
        assertEquals("Hi there!" + System.lineSeparator(), b.toString());
        // The underline ends at 9, after the exclamation mark and before the line separator.
        assertEquals(9, b.getSpanEnd(line));
    }
}
