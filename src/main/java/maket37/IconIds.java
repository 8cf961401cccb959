/*
 * Lists the drawable IDs for the main item and the thirteen bonus items in index order 0 to 13,
 * matching the icon that InstallationActivity.applyItemResources assigns to each index.
 */
package maket37;

public abstract class IconIds {
    public static final int[] iconResIds = new int[]{
            R.drawable.main,
            R.drawable.bonus1,
            R.drawable.bonus2,
            R.drawable.bonus3,
            R.drawable.bonus4,
            R.drawable.bonus5,
            R.drawable.bonus6,
            R.drawable.bonus7,
            R.drawable.bonus8,
            R.drawable.bonus9,
            R.drawable.bonus10,
            R.drawable.bonus11,
            R.drawable.bonus12,
            R.drawable.bonus13
    };
}
