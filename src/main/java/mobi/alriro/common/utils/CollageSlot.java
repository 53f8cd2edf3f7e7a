/*
 * Defines preset photo-collage arrangements as slots and keeps them in a static table that is
 * built on first use. Each slot holds a position, a scale and a rotation. The table is indexed
 * first by row, where row i holds arrangements for i + 1 photos, then by arrangement within that
 * row. Every arrangement is an array of exactly i + 1 slots. getSlots and getSlotCount build the
 * table through initLayouts the first time either is called, and every later call returns the same
 * shared slot objects. Positions are stored exactly as the table gives them, while each scale is
 * multiplied by FotoCollageApplication.size1Px when its slot is constructed.
 */
package mobi.alriro.common.utils;

import android.graphics.Point;

import mobi.alriro.common.application.FotoCollageApplication;

/**
 * The class offers only getters, so a slot's values are fixed once it is constructed, except
 * through the Point that getPosition hands out.
 */
public class CollageSlot {

    /**
     * Stored in the table's own units; unlike scale, x and y are not multiplied by size1Px.
     */
    private Point position;
    /**
     * Holds the int scale argument times size1Px, computed once in the constructor; the
     * single-photo slot's 270, for example, becomes 270 * size1Px.
     */
    private float scale;
    /**
     * Stays 0 for every slot built with the three-argument constructor.
     */
    private int rotation = 0;

    /**
     * Used for slots with no tilt: new CollageSlot(150, 250, 180) gets position (150, 250), scale
     * 180 * size1Px and rotation 0.
     */
    public CollageSlot(int x, int y, int scale) {
        position = new Point(x, y);
        this.scale = (scale) * FotoCollageApplication.size1Px;
    }

    /**
     * Same as the three-argument form but also stores a rotation; the table passes values from -10
     * to 10, and an explicit 0 gives the same slot as leaving the rotation out.
     */
    public CollageSlot(int x, int y, int scale, int rotation) {
        position = new Point(x, y);
        this.scale = (scale) * FotoCollageApplication.size1Px;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns the stored Point itself, so changing its x or y moves this slot for every later
     * caller that gets it from the shared table.
     */
    public Point getPosition() {
        return position;
    }

    /**
     * The value already includes the size1Px factor applied in the constructor.
     */
    public float getScale() {
        return scale;
    }

    /**
     * The first index is the photo count minus one, the second picks one of that row's
     * arrangements, and the third picks a slot. The field is null until initLayouts runs, and
     * because it is public, other code can read or replace it.
     */
    public static CollageSlot[][][] layouts = null;

    /**
     * Builds all 15 rows in one pass; rows 0 and 1 hold one and two arrangements and rows 2 to 14
     * hold three each, so the table contains 1 + 2 + 13 * 3 = 42 arrangements.
     */
    public static void initLayouts() {
        // A second call keeps the table already built, and its slot objects, instead of creating
        // new ones.
        if(layouts != null){
            return;
        }
        // The outer length comes from FotoCollageApplication.fontSizeSmall - 1. Rows up to index
        // 14 are assigned below, so that expression must be at least 15. If it is smaller, the
        // build throws ArrayIndexOutOfBoundsException partway and leaves layouts non-null but only
        // partly filled. If it is larger, the extra rows stay null.
        layouts = new CollageSlot[FotoCollageApplication.fontSizeSmall - 1][][];

        //1个图
        layouts[0] = new CollageSlot[1][];
        // Row 0 has a single arrangement: one slot at (180, 180) with the largest scale in the
        // table, 270, and no rotation.
        layouts[0][0] = new CollageSlot[]{
                new CollageSlot(180, 180, 270),
        };
        //布局递进采用1 2 3 4 5 6 7

        //2个图布局 2种
        layouts[1] = new CollageSlot[2][];
        // Two slots of scale 220 on the diagonal from (120, 120) to (240, 240), with rotations of
        // opposite sign, -4 and 4.
        layouts[1][0] = new CollageSlot[]{
                new CollageSlot(120, 120, 220, -4),
                new CollageSlot(240, 240, 220, 4)
        };
        // The same two sizes on the other diagonal, from (240, 120) to (120, 240), with rotations
        // -3 and 3.
        layouts[1][1] = new CollageSlot[]{
                new CollageSlot(240, 120, 220, -3),
                new CollageSlot(120, 240, 220, 3)
        };


        ////3个图
        layouts[2] = new CollageSlot[3][];
        // Three-photo row: every slot here uses scale 180, and getSlots(2, 0) returns this array
        // of three.
        layouts[2][0] = new CollageSlot[]{
                new CollageSlot(260, 260, 180, 8),
                new CollageSlot(100, 200, 180, -8),
                new CollageSlot(180, 100, 180, 0)
        };
        // The first slot omits its rotation, so the three-argument constructor builds it with
        // rotation 0.
        layouts[2][1] = new CollageSlot[]{
                new CollageSlot(150, 250, 180),
                new CollageSlot(100, 100, 180, -8),
                new CollageSlot(270, 160, 180, 8)
        };
        // The trailing comma after the last slot is allowed in a Java array initializer and adds
        // no fourth element.
        layouts[2][2] = new CollageSlot[]{
                new CollageSlot(260, 100, 180, 9),
                new CollageSlot(100, 180, 180, -7),
                new CollageSlot(200, 260, 180),
        };

        //4个图布局    3    种
        layouts[3] = new CollageSlot[3][];
        // Four-photo arrangements mix scales, so slots within one arrangement differ in size; here
        // they range from 120 to 160.
        layouts[3][0] = new CollageSlot[]{
                new CollageSlot(210, 80, 150, -4),
                new CollageSlot(100, 180, 160, 5),
                new CollageSlot(160, 290, 120, -10),
                new CollageSlot(280, 230, 130, 3)
        };
        // Two slots use scale 130 and two use scale 180; the larger ones sit at (250, 250) and
        // (100, 110).
        layouts[3][1] = new CollageSlot[]{
                new CollageSlot(90, 270, 130, 5),
                new CollageSlot(250, 100, 130, 5),
                new CollageSlot(250, 250, 180, -7),
                new CollageSlot(100, 110, 180, -3)
        };
        // Scales vary most widely in this row here, from 110 at (80, 80) to 200 at (100, 250).
        layouts[3][2] = new CollageSlot[]{
                new CollageSlot(80, 80, 110, -10),
                new CollageSlot(240, 100, 180, -2),
                new CollageSlot(280, 280, 130, -9),
                new CollageSlot(100, 250, 200, 6)
        };

        //5
        layouts[4] = new CollageSlot[3][];
        // Four slots of scale 140 lie near the corners, plus a fifth, larger one of scale 180 at
        // (200, 200).
        layouts[4][0] = new CollageSlot[]{
                new CollageSlot(90, 90, 140, 9),
                new CollageSlot(280, 80, 140, -2),
                new CollageSlot(120, 280, 140, -4),
                new CollageSlot(280, 270, 140, 4),
                new CollageSlot(200, 200, 180, 4)
        };
        // The last slot has scale 110 and no rotation argument, and the trailing comma after it
        // adds no sixth element.
        layouts[4][1] = new CollageSlot[]{
                new CollageSlot(100, 100, 160, -7),
                new CollageSlot(260, 110, 140, 4),
                new CollageSlot(70, 270, 140, 6),
                new CollageSlot(280, 260, 140, -6),
                new CollageSlot(180, 280, 110),
        };
        // The fifth slot, at (180, 120) with scale 160, again gets rotation 0 from the shorter
        // constructor.
        layouts[4][2] = new CollageSlot[]{
                new CollageSlot(70, 80, 120, 5),
                new CollageSlot(290, 80, 120, -3),
                new CollageSlot(100, 270, 150, -6),
                new CollageSlot(270, 280, 140, 5),
                new CollageSlot(180, 120, 160),
        };

        //布局    3    种
        layouts[5] = new CollageSlot[3][];
        // Six-photo arrangements; in this one every slot has scale 120, and the last slot is given
        // an explicit rotation of 0.
        layouts[5][0] = new CollageSlot[]{
                new CollageSlot(110, 70, 120, 10),
                new CollageSlot(270, 80, 120, -4),
                new CollageSlot(90, 260, 120, -8),
                new CollageSlot(290, 270, 120, 6),
                new CollageSlot(190, 290, 120, 4),
                new CollageSlot(180, 160, 120, 0),
        };
        // All six slots have scale 120, with rotations between -8 and 6.
        layouts[5][1] = new CollageSlot[]{
                new CollageSlot(80, 100, 120, 4),
                new CollageSlot(280, 80, 120, 4),
                new CollageSlot(70, 280, 120, -5),
                new CollageSlot(290, 280, 120, -8),
                new CollageSlot(200, 120, 120, -8),
                new CollageSlot(180, 250, 120, 6),

        };
        // Scales 110, 120 and 130 each appear twice; the two scale-130 slots share y = 180, at x =
        // 120 and x = 260.
        layouts[5][2] = new CollageSlot[]{
                new CollageSlot(80, 80, 110, 5),
                new CollageSlot(280, 70, 110, -4),
                new CollageSlot(90, 280, 120, 3),
                new CollageSlot(280, 280, 120, -5),
                new CollageSlot(260, 180, 130, 5),
                new CollageSlot(120, 180, 130, 5),
        };

        //7    3    种
        layouts[6] = new CollageSlot[3][];
        // Seven-photo row: the second slot, at (230, 190) with scale 130, has no rotation
        // argument.
        layouts[6][0] = new CollageSlot[]{
                new CollageSlot(70, 70, 120, -7),
                new CollageSlot(230, 190, 130),
                new CollageSlot(190, 80, 100, -2),
                new CollageSlot(290, 70, 120, 5),
                new CollageSlot(80, 220, 140, 4),
                new CollageSlot(150, 300, 100, -5),
                new CollageSlot(290, 280, 120, 5)
        };
        // The slot at (310, 180) uses scale 80, the lowest value in this arrangement.
        layouts[6][1] = new CollageSlot[]{
                new CollageSlot(80, 80, 140, 4),
                new CollageSlot(280, 60, 100, -4),
                new CollageSlot(200, 120, 110),
                new CollageSlot(70, 290, 120, -2),
                new CollageSlot(180, 250, 150, 4),
                new CollageSlot(290, 280, 100, -6),
                new CollageSlot(310, 180, 80, 6)
        };
        // Scales run from 80 at (210, 210) to 160 at (120, 100).
        layouts[6][2] = new CollageSlot[]{
                new CollageSlot(120, 100, 160, -6),
                new CollageSlot(270, 80, 120, 7),
                new CollageSlot(120, 280, 120, 3),
                new CollageSlot(270, 270, 100, -3),
                new CollageSlot(210, 210, 80, 6),
                new CollageSlot(60, 180, 100, 7),
                new CollageSlot(300, 150, 100, -6)
        };


        //8    3    种
        layouts[7] = new CollageSlot[3][];
        // Eight-photo row: the fourth slot, at (300, 180) with scale 100, gets rotation 0 from the
        // shorter constructor.
        layouts[7][0] = new CollageSlot[]{
                new CollageSlot(80, 280, 120, 6),
                new CollageSlot(70, 140, 110, -10),
                new CollageSlot(280, 70, 120, 7),
                new CollageSlot(300, 180, 100),
                new CollageSlot(250, 280, 120, 10),
                new CollageSlot(150, 300, 100, -5),
                new CollageSlot(140, 70, 100, 4),
                new CollageSlot(180, 170, 100, 7)
        };
        // Scales here stay between 80 and 140.
        layouts[7][1] = new CollageSlot[]{
                new CollageSlot(60, 120, 100, -3),
                new CollageSlot(80, 180, 130, 5),
                new CollageSlot(70, 300, 100, -6),
                new CollageSlot(280, 60, 100, 8),
                new CollageSlot(300, 180, 80, 0),
                new CollageSlot(290, 280, 100, -6),
                new CollageSlot(200, 120, 110, 3),
                new CollageSlot(180, 270, 140, 4)
        };
        // Eight slots, the last at (180, 180) with scale 100 and rotation -6.
        layouts[7][2] = new CollageSlot[]{
                new CollageSlot(80, 80, 120, -6),
                new CollageSlot(210, 70, 140, 5),
                new CollageSlot(80, 200, 100, 2),
                new CollageSlot(300, 150, 100, -3),
                new CollageSlot(60, 300, 110, -5),
                new CollageSlot(150, 300, 80, 5),
                new CollageSlot(280, 280, 120, 6),
                new CollageSlot(180, 180, 100, -6)
        };


        //9    3    种
        layouts[8] = new CollageSlot[3][];
        // Nine-photo row: the two side slots at (60, 160) and (300, 180) use scale 60, the
        // smallest scale used anywhere in the table. The last slot, at (200, 180) with scale 130,
        // is the largest here.
        layouts[8][0] = new CollageSlot[]{
                new CollageSlot(100, 70, 110, 2),
                new CollageSlot(180, 60, 80, -3),
                new CollageSlot(280, 70, 110, -4),
                new CollageSlot(60, 160, 60, 4),
                new CollageSlot(300, 180, 60, 5),
                new CollageSlot(60, 250, 100, -7),
                new CollageSlot(170, 290, 80, 4),
                new CollageSlot(290, 290, 110, 6),
                new CollageSlot(200, 180, 130, 0)
        };
        // The ninth slot, at (180, 150) with scale 140, is the largest in this arrangement.
        layouts[8][1] = new CollageSlot[]{
                new CollageSlot(60, 60, 110, -5),
                new CollageSlot(200, 60, 100, 6),
                new CollageSlot(300, 80, 110, -5),
                new CollageSlot(100, 200, 120, 9),
                new CollageSlot(280, 200, 100, 5),
                new CollageSlot(60, 300, 90, -6),
                new CollageSlot(150, 300, 90, 9),
                new CollageSlot(300, 300, 110, -7),
                new CollageSlot(180, 150, 140, -2)
        };
        layouts[8][2] = new CollageSlot[]{
                new CollageSlot(90, 60, 110, -7),
                new CollageSlot(180, 60, 90, 8),
                new CollageSlot(310, 60, 90, -7),
                new CollageSlot(70, 180, 120, 3),
                new CollageSlot(300, 200, 100, -7),
                new CollageSlot(240, 100, 100, 5),
                new CollageSlot(90, 300, 90, -7),
                new CollageSlot(250, 290, 100, 8),
                new CollageSlot(170, 230, 120, -4)
        };

        //10    3    种
        layouts[9] = new CollageSlot[3][];
        // Ten-photo row: slots are not listed in order of position, so the slot at (220, 60), for
        // example, comes after the one at (300, 70).
        layouts[9][0] = new CollageSlot[]{
                new CollageSlot(50, 50, 80, 6),
                new CollageSlot(300, 70, 100, 4),
                new CollageSlot(220, 60, 110, -7),
                new CollageSlot(80, 200, 100, 5),
                new CollageSlot(210, 190, 80, 5),
                new CollageSlot(130, 120, 120, -5),
                new CollageSlot(300, 290, 90, 5),
                new CollageSlot(300, 190, 100, -9),
                new CollageSlot(60, 300, 100, -9),
                new CollageSlot(160, 300, 90, -2)
        };
        // Four slots share y = 300 along the bottom, at x = 60, 140, 230 and 310.
        layouts[9][1] = new CollageSlot[]{
                new CollageSlot(160, 60, 90, -8),
                new CollageSlot(60, 60, 110, -8),
                new CollageSlot(290, 90, 110, -6),
                new CollageSlot(70, 180, 80, -4),
                new CollageSlot(170, 180, 120, 5),
                new CollageSlot(300, 200, 80, -3),
                new CollageSlot(60, 300, 100, 5),
                new CollageSlot(310, 300, 80, 4),
                new CollageSlot(230, 300, 100, -6),
                new CollageSlot(140, 300, 100, -6)
        };
        layouts[9][2] = new CollageSlot[]{
                new CollageSlot(160, 60, 80, -8),
                new CollageSlot(270, 70, 110, -4),
                new CollageSlot(70, 170, 80, -6),
                new CollageSlot(60, 80, 100, 7),
                new CollageSlot(70, 280, 90, 10),
                new CollageSlot(150, 200, 120, 2),
                new CollageSlot(190, 310, 80, 5),
                new CollageSlot(280, 200, 100, 5),
                new CollageSlot(290, 300, 100, -6),
                new CollageSlot(310, 140, 80, 8)
        };


        //11    3    种
        layouts[10] = new CollageSlot[3][];
        // Eleven-photo row: scales here run from 80 to 120, and rotations from -10 to 7.
        layouts[10][0] = new CollageSlot[]{
                new CollageSlot(130, 60, 100, -4),
                new CollageSlot(50, 100, 80, 6),
                new CollageSlot(200, 60, 90, 7),
                new CollageSlot(300, 100, 100, -6),
                new CollageSlot(60, 280, 100, -9),
                new CollageSlot(100, 180, 120, 7),
                new CollageSlot(200, 150, 80, -2),
                new CollageSlot(290, 210, 100, 4),
                new CollageSlot(140, 300, 90, 4),
                new CollageSlot(310, 310, 90, -10),
                new CollageSlot(220, 280, 100, 7)
        };
        // The slot at (60, 280) uses scale 70, the only value below 80 in this arrangement.
        layouts[10][1] = new CollageSlot[]{
                new CollageSlot(50, 50, 80, 3),
                new CollageSlot(60, 160, 90, -10),
                new CollageSlot(110, 80, 100, -7),
                new CollageSlot(190, 60, 90, 8),
                new CollageSlot(140, 190, 120, 5),
                new CollageSlot(300, 80, 100, 3),
                new CollageSlot(300, 200, 100, -3),
                new CollageSlot(220, 170, 80, -5),
                new CollageSlot(60, 280, 70, -5),
                new CollageSlot(160, 310, 90, -6),
                new CollageSlot(260, 300, 110, 6)
        };
        // One slot, at (190, 190), is given an explicit rotation of 0.
        layouts[10][2] = new CollageSlot[]{
                new CollageSlot(60, 90, 100, -7),
                new CollageSlot(150, 80, 80, 6),
                new CollageSlot(230, 60, 100, -5),
                new CollageSlot(80, 190, 100, 5),
                new CollageSlot(190, 190, 80, 0),
                new CollageSlot(300, 190, 100, -6),
                new CollageSlot(290, 110, 80, 7),
                new CollageSlot(60, 310, 80, 7),
                new CollageSlot(200, 310, 90, -7),
                new CollageSlot(130, 280, 80, -3),
                new CollageSlot(280, 290, 90, 4)
        };

        //12    3    种
        layouts[11] = new CollageSlot[3][];
        // Twelve-photo row: most slots use scales from 80 to 100, and 110 appears only at (80,
        // 140).
        layouts[11][0] = new CollageSlot[]{
                new CollageSlot(80, 50, 80, -7),
                new CollageSlot(50, 210, 80, 5),
                new CollageSlot(170, 160, 80, 5),
                new CollageSlot(80, 140, 110, 4),
                new CollageSlot(300, 170, 100, -6),
                new CollageSlot(220, 80, 100, 5),
                new CollageSlot(310, 60, 90, 4),
                new CollageSlot(70, 300, 100, -6),
                new CollageSlot(140, 270, 80, -8),
                new CollageSlot(310, 310, 80, 10),
                new CollageSlot(230, 290, 100, 6),
                new CollageSlot(230, 210, 80, 5)
        };
        // The eighth slot, at (250, 280) with scale 80, gets rotation 0 from the shorter
        // constructor.
        layouts[11][1] = new CollageSlot[]{
                new CollageSlot(80, 140, 110, 4),
                new CollageSlot(200, 110, 80, 4),
                new CollageSlot(50, 50, 80, -6),
                new CollageSlot(140, 60, 100, 4),
                new CollageSlot(310, 90, 90, -5),
                new CollageSlot(60, 300, 100, 4),
                new CollageSlot(180, 300, 100, 9),
                new CollageSlot(250, 280, 80),
                new CollageSlot(310, 310, 80, 7),
                new CollageSlot(90, 230, 80, -6),
                new CollageSlot(190, 220, 80, -10),
                new CollageSlot(300, 190, 100, -2)
        };
        layouts[11][2] = new CollageSlot[]{
                new CollageSlot(90, 60, 80, -9),
                new CollageSlot(270, 80, 80, 6),
                new CollageSlot(200, 60, 100, 8),
                new CollageSlot(60, 130, 100, -5),
                new CollageSlot(60, 220, 80, -10),
                new CollageSlot(150, 170, 110, 3),
                new CollageSlot(280, 310, 90, -7),
                new CollageSlot(280, 240, 90, 4),
                new CollageSlot(310, 160, 90, -7),
                new CollageSlot(100, 300, 100, 8),
                new CollageSlot(180, 270, 80, -7),
                new CollageSlot(220, 190, 80, 4)
        };

        //13    3    种
        layouts[12] = new CollageSlot[3][];
        // Thirteen-photo row: eight of the thirteen slots here have rotation 0, so fewer slots
        // carry a nonzero rotation than in the smaller rows.
        layouts[12][0] = new CollageSlot[]{
                new CollageSlot(80, 40, 100, 3),
                new CollageSlot(50, 120, 80, 0),
                new CollageSlot(210, 50, 110, 0),
                new CollageSlot(310, 80, 90, 3),
                new CollageSlot(140, 110, 80, 0),
                new CollageSlot(230, 140, 80, 0),
                new CollageSlot(310, 310, 80, 0),
                new CollageSlot(210, 220, 100, -3),
                new CollageSlot(120, 290, 80, 0),
                new CollageSlot(210, 310, 80, 5),
                new CollageSlot(60, 330, 100, -4),
                new CollageSlot(300, 330, 110, 0),
                new CollageSlot(100, 200, 100, 5)
        };
        // Y values here range from 40 to 330.
        layouts[12][1] = new CollageSlot[]{
                new CollageSlot(60, 40, 110, 5),
                new CollageSlot(120, 60, 80, 0),
                new CollageSlot(210, 160, 90, 0),
                new CollageSlot(210, 60, 80, -4),
                new CollageSlot(300, 50, 100, 0),
                new CollageSlot(50, 200, 90, 0),
                new CollageSlot(150, 200, 120, 4),
                new CollageSlot(310, 140, 80, -6),
                new CollageSlot(290, 220, 90, 0),
                new CollageSlot(60, 320, 110, -3),
                new CollageSlot(140, 320, 80, 0),
                new CollageSlot(200, 330, 90, 5),
                new CollageSlot(300, 310, 100, -4)
        };
        // Slots reach from y = 20 to y = 340, the widest vertical spread among this row's three
        // arrangements.
        layouts[12][2] = new CollageSlot[]{
                new CollageSlot(230, 20, 80, -5),
                new CollageSlot(160, 70, 100, 0),
                new CollageSlot(300, 40, 110, 3),
                new CollageSlot(220, 180, 100, 3),
                new CollageSlot(310, 180, 90, 0),
                new CollageSlot(160, 220, 100, 0),
                new CollageSlot(80, 240, 110, -5),
                new CollageSlot(300, 320, 110, -4),
                new CollageSlot(60, 40, 100, 5),
                new CollageSlot(100, 140, 90, 0),
                new CollageSlot(50, 340, 80, 0),
                new CollageSlot(140, 340, 100, 3),
                new CollageSlot(220, 300, 90, 0)
        };

        //14    3    种
        layouts[13] = new CollageSlot[3][];
        // Fourteen-photo row: scales drop to 70 for the slots at (50, 260) and (230, 260).
        layouts[13][0] = new CollageSlot[]{
                new CollageSlot(70, 40, 100, 0),
                new CollageSlot(260, 20, 80, 0),
                new CollageSlot(180, 50, 100, -5),
                new CollageSlot(130, 140, 80, 0),
                new CollageSlot(280, 120, 100, 4),
                new CollageSlot(70, 170, 110, -5),
                new CollageSlot(190, 180, 100, 5),
                new CollageSlot(140, 260, 80, 0),
                new CollageSlot(300, 200, 100, 0),
                new CollageSlot(50, 260, 70, 0),
                new CollageSlot(230, 260, 70, 0),
                new CollageSlot(180, 320, 100, 0),
                new CollageSlot(300, 330, 100, -5),
                new CollageSlot(70, 340, 100, 4)
        };
        layouts[13][1] = new CollageSlot[]{
                new CollageSlot(220, 20, 80, 4),
                new CollageSlot(300, 50, 90, 0),
                new CollageSlot(230, 140, 80, -5),
                new CollageSlot(170, 120, 100, 0),
                new CollageSlot(320, 140, 70, 0),
                new CollageSlot(130, 20, 70, 0),
                new CollageSlot(60, 100, 100, -4),
                new CollageSlot(60, 230, 110, 4),
                new CollageSlot(180, 230, 110, -4),
                new CollageSlot(300, 230, 90, 5),
                new CollageSlot(150, 330, 80, 5),
                new CollageSlot(300, 330, 90, -4),
                new CollageSlot(230, 320, 70, 0),
                new CollageSlot(60, 340, 90, 0)
        };
        // Three slots sit at y = 20 or y = 30, at x = 300, 160 and 240.
        layouts[13][2] = new CollageSlot[]{
                new CollageSlot(60, 40, 90, 0),
                new CollageSlot(300, 30, 100, 0),
                new CollageSlot(160, 20, 80, -4),
                new CollageSlot(240, 30, 80, 3),
                new CollageSlot(290, 150, 110, 5),
                new CollageSlot(250, 210, 80, 5),
                new CollageSlot(90, 340, 80, 0),
                new CollageSlot(180, 110, 100, 0),
                new CollageSlot(60, 130, 100, -5),
                new CollageSlot(170, 190, 70, 0),
                new CollageSlot(60, 250, 110, 4),
                new CollageSlot(170, 280, 110, -4),
                new CollageSlot(280, 290, 100, 0),
                new CollageSlot(230, 350, 80, 0)
        };


        //15    3    种
        layouts[14] = new CollageSlot[3][];
        // Fifteen-photo row, the last row the table builds, so getSlots accepts a first index of
        // at most 14.
        layouts[14][0] = new CollageSlot[]{
                new CollageSlot(100, 30, 100, -3),
                new CollageSlot(220, 50, 110, 0),
                new CollageSlot(310, 60, 90, 4),
                new CollageSlot(120, 100, 70, 0),
                new CollageSlot(60, 160, 100, 3),
                new CollageSlot(120, 210, 70, 0),
                new CollageSlot(300, 180, 100, 4),
                new CollageSlot(40, 250, 70, -4),
                new CollageSlot(110, 290, 100, 0),
                new CollageSlot(210, 240, 100, 5),
                new CollageSlot(300, 320, 100, -3),
                new CollageSlot(220, 330, 70, 0),
                new CollageSlot(50, 340, 80, -2),
                new CollageSlot(160, 340, 80, 3),
                new CollageSlot(180, 150, 100, 0)
        };
        // Scale 60 appears at (50, 220), (310, 250) and (220, 340).
        layouts[14][1] = new CollageSlot[]{
                new CollageSlot(80, 50, 110, -4),
                new CollageSlot(200, 30, 90, 6),
                new CollageSlot(200, 150, 110, 0),
                new CollageSlot(40, 140, 70, 0),
                new CollageSlot(110, 140, 90, 5),
                new CollageSlot(50, 220, 60, -5),
                new CollageSlot(300, 150, 100, -7),
                new CollageSlot(120, 230, 80, 0),
                new CollageSlot(220, 250, 90, 5),
                new CollageSlot(60, 300, 90, 3),
                new CollageSlot(140, 320, 100, -4),
                new CollageSlot(310, 250, 60, 0),
                new CollageSlot(300, 320, 90, 5),
                new CollageSlot(300, 50, 100, 0),
                new CollageSlot(220, 340, 60, 0)
        };
        // The first three slots run along the top from x = 200 down to x = 50 before the list
        // jumps to (210, 130).
        layouts[14][2] = new CollageSlot[]{
                new CollageSlot(200, 30, 90, 0),
                new CollageSlot(130, 30, 70, 3),
                new CollageSlot(50, 30, 80, -2),
                new CollageSlot(210, 130, 110, 4),
                new CollageSlot(220, 230, 70, -4),
                new CollageSlot(140, 230, 80, 0),
                new CollageSlot(300, 50, 100, -5),
                new CollageSlot(90, 120, 90, 0),
                new CollageSlot(60, 230, 110, 4),
                new CollageSlot(310, 130, 60, 0),
                new CollageSlot(140, 320, 80, -5),
                new CollageSlot(70, 330, 90, 0),
                new CollageSlot(290, 330, 90, 4),
                new CollageSlot(210, 310, 100, 0),
                new CollageSlot(300, 220, 100, 0)
        };
    }

    /**
     * Indexes the table directly, so slotCount is the photo count minus one; getSlots(2, 1), for
     * example, returns the second three-photo arrangement. The array returned, and its slots, are
     * the shared table entries.
     */
    public static CollageSlot[] getSlots(int slotCount,int layoutIndex) {
        if(layouts == null){
            initLayouts();
        }
        // An index outside the built rows, or a layoutIndex not below getSlotCount(slotCount),
        // throws instead of returning null.
        return layouts[slotCount][layoutIndex];
    }
    /**
     * Takes the same zero-based row index as getSlots and returns how many arrangements that row
     * holds: 1 for row 0, 2 for row 1, and 3 for rows 2 to 14.
     */
    public static int getSlotCount(int slots) {
        if(layouts == null){
            initLayouts();
        }
        return layouts[slots].length;
    }

}
