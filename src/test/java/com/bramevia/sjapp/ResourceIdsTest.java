/*
 * This test checks each static int field of the navi R class and the app R class against the
 * packaged resource table, by looking up the field's name under its inner class's type.
 */
package com.bramevia.sjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hand-written R classes keep fixed ids; values/public.xml pins the packaged table to them.
 * Each field's resource is looked up by its own name and type: when the table has it, the id must
 * be the field's value and must name that resource back. An app R field whose name the table does
 * not have is a resource the project does not define and is skipped (library resources may hold
 * such ids), except the styles; every navi R field must be defined.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

  private static final String PACKAGE = "com.bramevia.sjapp";

  @Test
  public void handWrittenIdsNameTheirOwnResources() throws Exception {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    check(res, com.pelvaro.amap.navi.R.class, true);
    check(res, R.class, false);
  }

  private static void check(Resources res, Class<?> rClass, boolean allRequired) throws Exception {
    int checked = 0;
    for (Class<?> type : rClass.getDeclaredClasses()) {
      String typeName = type.getSimpleName();
      for (Field f : type.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
          continue;
        }
        // Style names keep their dots in the table (AppTheme_PageOverlay is AppTheme.PageOverlay).
        String name = typeName.equals("style") ? f.getName().replace('_', '.') : f.getName();
        String where = rClass.getName() + "." + typeName + "." + f.getName();
        // getIdentifier returns 0 when the table has no resource of that name and type.
        int found = res.getIdentifier(name, typeName, PACKAGE);
        // Missing names are skipped only for the app R class, and never for styles.
        if (found == 0 && !allRequired && !typeName.equals("style")) {
          continue;
        }
        int id = f.getInt(null);
        // The ids are compared as hex text so a failure shows them in the form resource ids are
        // read in.
        assertEquals(where, Integer.toHexString(id), Integer.toHexString(found));
        // The reverse lookup must give back the same package, type and name, so the id cannot
        // point at another resource.
        assertEquals(where, PACKAGE + ":" + typeName + "/" + name, res.getResourceName(id));
        checked++;
      }
    }
    // This guards against a class whose fields were all skipped, which would otherwise pass
    // without checking anything.
    assertTrue(rClass.getName() + " has no defined field", checked > 0);
  }
}
