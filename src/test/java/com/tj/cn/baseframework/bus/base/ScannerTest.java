/*
 * Runs Scanner over the bus package on the test class path and checks that it returns classes
 * carrying the Node annotation, DbNode among them, while BusNode is left out.
 */
package com.tj.cn.baseframework.bus.base;

import android.app.Application;

import com.tj.cn.baseframework.bus.db.DbNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerTest {

    @Test
    public void findsAnnotatedNodesOfTheBusPackageOnTheClassPath() {
        Set<Class<?>> found = new Scanner().getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        assertTrue(found.contains(DbNode.class));
        assertFalse(found.contains(BusNode.class));
    }
}
