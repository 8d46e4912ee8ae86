/*
 * Checks that SysOperator's static task settings come back from load() as last saved, using a
 * fresh DB_BASE in a temporary folder swapped onto the bus. Two saves, then an unsaved change, so
 * load() must give the second save's values and drop the unsaved name.
 */
package com.tj.cn.baseframework.api;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysOperatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveConfigThenLoadGivesTheValuesBack() {
        DbNode node = CanBus.Instance().getDb();
        // Rooted in the rule's folder, which JUnit deletes after the test.
        BaseDbComponent db = new BaseDbComponent("DB_BASE", tmp.getRoot().getPath(), "DB_BASE");
        db.openDatabase();
        // Keeps the bus's own DB_BASE, if any, so the finally block can put it back.
        DbComponent previous = node.removeDb("DB_BASE");
        node.addDb("DB_BASE", db);
        try {
            SysOperator.setTaskId("12-3");
            SysOperator.setTaskName("task");
            SysOperator.setSiteIntervalId("12-3-DK1+000-DK1+200");
            SysOperator.setSectId("S1");
            SysOperator.saveConfig();
            SysOperator.setTaskId("other");
            // An empty site interval id must come back as an empty string, not null.
            SysOperator.setSiteIntervalId("");
            SysOperator.setTaskName("task2");
            SysOperator.saveConfig();
            SysOperator.setTaskName("unsaved");

            SysOperator.load();
            assertEquals("other", SysOperator.getTaskId());
            assertEquals("task2", SysOperator.getTaskName());
            assertEquals("", SysOperator.getSiteIntervalId());
            assertEquals("S1", SysOperator.getSectId());
        } finally {
            node.removeDb("DB_BASE");
            if (previous != null) node.addDb("DB_BASE", previous);
            db.closeDatabase();
        }
    }
}
