// Stand-in for LitePal (not served here): base class of the entities; save() inserts or updates the row.
package org.litepal.crud;

public class LitePalSupport {
    /** Inserts the row when its id is 0, else updates it; children in List fields that are already saved are linked to it. */
    public boolean save() {
        try {
            Orm.save(this);
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}
