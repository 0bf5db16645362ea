/*
 * Tests the rules of the wristband link using simulated bands: steps held in memory survive a
 * re-initialisation, a frame split across notifications is joined, noise and bad frames are
 * skipped, only bands with known names are listed, a duplicate waiting in the send queue is
 * dropped, and an alarm switched off is stored as hour 25 and sent as off. connected() opens the
 * module and waits until the band's first exchange is done.
 */
package com.synovik.wrist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wristband.WristBand.frame;

import android.widget.ListView;
import android.widget.Switch;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import wristband.WristBand;

/** The rules the band link rests on: frames, names, the send queue, alarms that are off. */
public class BandRulesTest extends BandTestBase {
    private WristActivity connected(WristBand band) throws Exception {
        WristActivity w = openModule();
        connect(w, band);
        // Setup is complete once the band's battery has been read, its time has been set and the
        // send queue has drained.
        until(() -> declare.devCharge == band.battery && band.timeSet != null && declare.sendDataArray.isEmpty());
        run(500); // the last answers come in
        return w;
    }

    private int todaysSteps() {
        // A negative index means there is no entry for today, which counts as 0 steps.
        int i = declare.findTodayDailyData();
        return i < 0 ? 0 : declare.arrayFreezeDailyData.get(i).steps;
    }

    @Test
    public void initialisingAgainKeepsTheNewerStepsInMemory() throws Exception {
        aigo.walk(400);
        connected(aigo);
        until(() -> todaysSteps() == 400);
        // The 400 steps are written to the stored data, and 377 more then bring the in-memory
        // total to 777. initAll must keep 777 rather than fall back to the stored 400.
        declare.writeFreezeData();
        aigo.walk(377);
        until(() -> todaysSteps() == 777);
        declare.initAll(); // as WristActivity does after each login
        assertEquals(777, todaysSteps());
    }

    @Test
    public void aFrameSplitOverTwoNotificationsCountsOnceComplete() throws Exception {
        connected(aiwei);
        byte[] battery = frame(GlobalDeclare.CMD_CHARGE, 55);
        // The charge frame is 5 bytes long. After only its first 3 arrive, the charge keeps the
        // value read on connecting, 80.
        aiwei.send(java.util.Arrays.copyOf(battery, 3));
        run(300);
        assertEquals(80, declare.devCharge);
        aiwei.send(java.util.Arrays.copyOfRange(battery, 3, 5));
        run(300);
        assertEquals(55, declare.devCharge);
        // Once the frame is complete, no leftover bytes stay buffered.
        assertTrue(declare.totalData.isEmpty());
    }

    @Test
    public void noiseBadSumsAndUnknownOrShortFramesAreDropped() throws Exception {
        connected(aiwei);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The stream holds two noise bytes, a charge frame whose byte 4 was changed, a frame with
        // the unknown command 0x7F, a charge frame cut to 4 bytes and, last, a valid charge of 44.
        // Only the last one may set the charge.
        raw.write(0x00);
        raw.write(0xFF);
        byte[] badSum = frame(GlobalDeclare.CMD_CHARGE, 10);
        badSum[4]++;
        raw.write(badSum, 0, 5);
        raw.write(frame((byte) 0x7F, 1), 0, 5);
        raw.write(frame(GlobalDeclare.CMD_CHARGE), 0, 4);
        raw.write(frame(GlobalDeclare.CMD_CHARGE, 44), 0, 5);
        aiwei.send(raw.toByteArray());
        until(() -> declare.devCharge == 44);
        assertTrue(declare.totalData.isEmpty());
    }

    @Test
    public void onlyBandsWithAKnownNameAreListed() throws Exception {
        // This band's name is not one of the known ones, so the list must hold only the two known
        // bands.
        WristBand.start("MiBand 2", "A0:00:00:00:00:03");
        DevlistActivity list = deviceList(openModule(), aigo);
        until(() -> row(list, aiwei.name) >= 0);
        run(1000);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_devlist)).getAdapter().getCount());
        assertEquals(-1, row(list, "MiBand 2"));
        assertFalse(declare.isValidDevice(null));
    }

    @Test
    public void theSendQueueDropsAFrameThatIsAlreadyWaiting() throws Exception {
        connected(aiwei);
        // Type 2 is shown on the band as 微信 and type 3 as QQ. The second type-2 alert arrives
        // while the first is still waiting and is dropped.
        declare.alarmIncoming(2, " ");
        declare.alarmIncoming(2, " ");
        declare.alarmIncoming(3, " ");
        run(2000);
        assertEquals(1, Collections.frequency(aiwei.shown, "微信"));
        assertEquals(1, Collections.frequency(aiwei.shown, "QQ"));
        declare.alarmIncoming(2, " "); // sent already: the same alert may go again
        run(1000);
        assertEquals(2, Collections.frequency(aiwei.shown, "微信"));
    }

    @Test
    public void anAlarmSwitchedOffIsStoredAsHour25AndSentAsOff() throws Exception {
        WristActivity w = connected(aigo);
        // The view with id 7008 starts the option activity, which is built from the intent it
        // started.
        w.findViewById(7008).performClick();
        OptionActivity opt = Robolectric.buildActivity(OptionActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        // The first switch click turns alarm 0 on at 08:00. The second turns it off, which the
        // band shows as "off" while the stored hour becomes 25.
        first(opt.getWindow().getDecorView(), Switch.class).performClick();
        until(() -> "08:00".equals(aigo.alarms[0]));
        run(100);
        first(opt.getWindow().getDecorView(), Switch.class).performClick();
        until(() -> "off".equals(aigo.alarms[0]));
        assertEquals(25, declare.alarmclocks.get(0).alarmHour);
    }
}
