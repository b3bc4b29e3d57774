/*
 * Taps each launcher button through AppTest.open, which fails unless the started intent names the
 * expected screen class.
 */
package lanlaro.setcallertune.Activity;

import lanlaro.setcallertune.AppTest;
import lanlaro.setcallertune.R;

import org.junit.Test;

public class HomeActivityTest extends AppTest {
    @Test
    public void buttonsOpenTheTwoToneLists() {
        open(R.id.btn_gallary, gallary.class);
        open(R.id.btn_ringtone_list, RingtoneListActivity.class);
    }
}
