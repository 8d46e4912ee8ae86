/*
 * Checks that DeepClone.deepClone copies a DatabaseModel subclass in depth. The copy is a distinct
 * object with the same name, and adding to the original's list afterwards leaves the copy's list
 * at one element.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class DeepCloneTest {

    /**
     * A minimal concrete model whose two database hooks do nothing, because only cloning is
     * exercised.
     */
    static class Model extends DatabaseModel {
        String name;
        List<Double> values = new ArrayList<>();

        @Override
        public ContentValues getContentValues() {
            return null;
        }

        @Override
        public void fromDdCursor(Cursor cursor) {
        }
    }

    @Test
    public void copiesADatabaseModel() {
        Model model = new Model();
        model.name = "task";
        model.values.add(1.5);
        Model copy = (Model) DeepClone.deepClone(model);
        model.values.add(2.5);
        assertNotSame(model, copy);
        assertEquals("task", copy.name);
        assertEquals(1, copy.values.size());
    }
}
