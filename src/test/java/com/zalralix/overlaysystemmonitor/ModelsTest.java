/*
 * Every field of a Mate and an Effect is set, sent through throughIntent and compared; a bare Mate
 * shows that nulls survive and that singleton starts true.
 */
package com.zalralix.overlaysystemmonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalralix.overlaysystemmonitor.Models.Effect;
import com.zalralix.overlaysystemmonitor.Models.Mate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mates and effects travel to the overlay service inside an intent. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Writes a whole Intent holding the model to a Parcel and reads a new Intent back, so the
     * model's own write and CREATOR both run rather than the same object returning.
     */
    private static <T extends Parcelable> T throughIntent(T model) {
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("model", model).writeToParcel(parcel, 0);
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unparcelled when first read, so the class loader must be set first or the
        // model classes may not be found.
        intent.setExtrasClassLoader(ModelsTest.class.getClassLoader());
        return intent.getParcelableExtra("model");
    }

    @Test
    public void mateKeepsEveryFieldAndItsNulls() {
        Mate mate = new Mate();
        mate.setName("Bug");
        mate.setDescription("Screen bug");
        mate.setMoveMode(Mate.MoveModeEnum.Border);
        mate.setStatic_resId(1);
        mate.setHorizontal_resId(2);
        mate.setVertical_resId(3);
        mate.setDiagonal_resId(4);
        mate.setDragging_resId(5);
        mate.setFalling_resId(6);
        mate.setFallen_resId(7);
        mate.setClose_resId(8);
        mate.setSpeed(100);
        mate.setSingleton(false);
        mate.setDimProportion(0.5);
        mate.setStandby_resIds(new int[]{9, 10});
        mate.setOnclick_resIds(new int[]{11});
        Mate back = throughIntent(mate);
        assertEquals("Bug", back.getName());
        assertEquals("Screen bug", back.getDescription());
        assertEquals(Mate.MoveModeEnum.Border, back.getMoveMode());
        // Each field got a distinct value, 1 to 8 and 100, so two fields swapped in the parcel
        // order fail here.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 100}, new int[]{back.getStatic_resId(), back.getHorizontal_resId(),
                back.getVertical_resId(), back.getDiagonal_resId(), back.getDragging_resId(), back.getFalling_resId(),
                back.getFallen_resId(), back.getClose_resId(), back.getSpeed()});
        assertFalse(back.isSingleton());
        // A tolerance of 0 demands the exact double back.
        assertEquals(0.5, back.getDimProportion(), 0);
        assertArrayEquals(new int[]{9, 10}, back.getStandby_resIds());
        assertArrayEquals(new int[]{11}, back.getOnclick_resIds());

        // Nothing set: the enum and arrays must come back as null, not empty or a default.
        Mate empty = throughIntent(new Mate());
        assertNull(empty.getMoveMode());
        assertNull(empty.getStandby_resIds());
        assertNull(empty.getOnclick_resIds());
        assertTrue(empty.isSingleton());
    }

    @Test
    public void effectKeepsEveryField() {
        Effect effect = new Effect();
        effect.setName("Smash");
        effect.setDescription("Splash");
        effect.setOnTouch_resId(3);
        effect.setMoving_resId(4);
        // Set to true, so the Effect case shows a set flag surviving; the bare Mate covers the
        // default.
        effect.setSingleton(true);
        effect.setDimProportion(0.7);
        Effect back = throughIntent(effect);
        assertEquals("Smash", back.getName());
        assertEquals("Splash", back.getDescription());
        assertEquals(3, back.getOnTouch_resId());
        assertEquals(4, back.getMoving_resId());
        assertTrue(back.isSingleton());
        assertEquals(0.7, back.getDimProportion(), 0);
    }
}
