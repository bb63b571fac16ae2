/*
 * Maps an integer score to a level from 1 to 7, using the thresholds 15, 30, 50, 70, 95 and 120.
 * From that level it derives the position within a level, the level change between two scores, and
 * a drawable resource. getJixing, getdengji and getIcon each repeat the same threshold ladder, so
 * a change to the bands must be made in all three.
 */
package com.prilavia.w.sassandroid.util;

import com.prilavia.w.sassandroid.R;

public class RankUtil {

    /**
     * Returns the score's offset inside its level modulo 5, so levels 1 to 6 cycle through 0 to 4.
     * Level 7 returns the full offset above 120. For example, 37 is level 3 with offset 7 and
     * gives 2, while 130 gives 10. A null score returns 0.
     */
    public static int getJixing(Integer score) {

        int j = 0;
        int dengji = 0;
        if (score != null && !"".equals(score)) {
            if (score < 15) {
                dengji = 1;
                j = score;
            } else if (score < 30) {
                dengji = 2;
                j = score-15;
            } else if (score < 50) {
                dengji = 3;
                j = score-30;
            } else if (score < 70) {
                dengji = 4;
                j = score-50;
            } else if (score < 95) {
                dengji = 5;
                j = score-70;
            } else if (score < 120) {
                dengji = 6;
                j = score-95;
            } else {
                dengji = 7;
                j = score-120;
            }
        }

        if (dengji != 7) {
            return j % 5;
        } else {
            return j;
        }

    }

    /**
     * Returns 0 for a null score, else the level 1 to 7. Negative scores fall into level 1.
     */
    public static int getdengji(Integer score) {

        int dengji = 0;

        if (score != null && !"".equals(score)) {
            if (score < 15) {
                dengji = 1;
            } else if (score < 30) {
                dengji = 2;
            } else if (score < 50) {
                dengji = 3;
            } else if (score < 70) {
                dengji = 4;
            } else if (score < 95) {
                dengji = 5;
            } else if (score < 120) {
                dengji = 6;
            } else {
                dengji = 7;
            }
        }


        return dengji;
    }

    /**
     * A positive result means the level rose. For example, 28 to 52 moves from level 2 to level 4
     * and gives 2.
     */
    public static int rankChange(int rankOld, int rankNew) {
        int dengjiOld = getdengji(rankOld);
        int dengjiNew = getdengji(rankNew);
        return dengjiNew - dengjiOld;
    }

    //获取等级，头像
    public static int getIcon(int score) {
        // Negative scores are clamped to 0 before the ladder. Levels 1 and 2 map to the same
        // drawable, and levels 3 to 7 each have their own.
        score = score < 0 ? 0 : score;
        int dengji = 1;
        if (score < 15) {
            dengji = 1;
        } else if (score < 30) {
            dengji = 2;
        } else if (score < 50) {
            dengji = 3;
        } else if (score < 70) {
            dengji = 4;
        } else if (score < 95) {
            dengji = 5;
        } else if (score < 120) {
            dengji = 6;
        } else {
            dengji = 7;
        }
        int icon = 0;
        switch (dengji) {
            case 1:
                icon = R.drawable.iheitie;
                break;
            case 2:
                icon = R.drawable.iheitie;
                break;
            case 3:
                icon = R.drawable.ibaiyin;
                break;
            case 4:
                icon = R.drawable.ihuangjin;
                break;
            case 5:
                icon = R.drawable.ibojin;
                break;
            case 6:
                icon = R.drawable.izuanshi;
                break;
            case 7:
                icon = R.drawable.iwangzhe;
                break;

            default:
                break;
        }
        return icon;
    }

    //等级获取星形
    private static String getStar(int dengji) {
        // Maps 0 to 4 to five consecutive Unicode characters; any other value gives an empty
        // string.
        String star = "";
        switch (dengji) {
            case 0:
                star = "\u2160";
                break;
            case 1:
                star = "\u2161";
                break;
            case 2:
                star = "\u2162";
                break;
            case 3:
                star = "\u2163";
                break;
            case 4:
                star = "\u2164";
                break;
            default:
                break;
        }
        return star;
    }
}
