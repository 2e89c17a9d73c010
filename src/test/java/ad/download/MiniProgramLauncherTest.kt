/*
 * Checks under Robolectric that MiniProgramLauncher.launchMiniProgram returns false when called
 * with the test application and fixed app, mini-program, page and type arguments.
 */
package ad.download

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MiniProgramLauncherTest {

    @Test
    fun withoutTheWeChatSdkNothingLaunches() {
        assertFalse(MiniProgramLauncher.launchMiniProgram(RuntimeEnvironment.getApplication(), "wx-app", "gh_mini", "pages/index", 5))
    }
}
