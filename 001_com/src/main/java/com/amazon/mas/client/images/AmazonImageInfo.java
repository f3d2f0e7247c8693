/*
 * Maps an image type to a pixel size for the running device. getImageSize returns a fixed size for
 * screenshots. For other types it asks the injected HardwareEvaluator which device family applies,
 * checking families in a fixed order, and indexes that family's four-entry list by the type's
 * ordinal. The Thor, Apollo and Soho families switch to a second list from API level 19 on.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Utility to return appropriate Amazon image sizes based on device type
 */
public class AmazonImageInfo
{
    /**
     * Each list is ordered PREVIEW, THUMBNAIL, SIMILARITY, NOTIFICATION to match
     * AmazonImageTypeEnum ordinals 0 to 3, so adding or reordering constants before SCREENSHOT
     * shifts every lookup. For example, THUMBNAIL has ordinal 1 and gets 155 here.
     */
    private static final List<Integer> TATE_IMAGE_SIZES = Arrays.asList(425, 155, 205, 78);
    private static final List<Integer> JEM_IMAGE_SIZES = Arrays.asList(675, 172, 284, 117);
    private static final List<Integer> OTTER2_IMAGE_SIZES = Arrays.asList(365, 121, 154, 58);
    private static final List<Integer> THOR_IMAGE_SIZES = Arrays.asList(562, 198, 234, 78);
    private static final List<Integer> SOHO_IMAGE_SIZES = Arrays.asList(375, 132, 156, 58);
    private static final List<Integer> APOLLO_IMAGE_SIZES = Arrays.asList(624, 206, 312, 117);
    private static final List<Integer> SOHO_OS4_IMAGE_SIZES = Arrays.asList(312, 100, 104, 32);
    private static final List<Integer> THOR_OS4_IMAGE_SIZES = Arrays.asList(468, 150, 156, 48);
    private static final List<Integer> APOLLO_OS4_IMAGE_SIZES = Arrays.asList(624, 200, 208, 48);
    private static final List<Integer> ARIEL_IMAGE_SIZES = Arrays.asList(312, 100, 104, 32);
    private static final List<Integer> ASTON_IMAGE_SIZES = Arrays.asList(312, 100, 104, 32);
    private static final List<Integer> SATURN_IMAGE_SIZES = Arrays.asList(624, 200, 208, 48);
    private static final List<Integer> KODIAK_IMAGE_SIZES = Arrays.asList(560, 130, 120, 140);
    private static final List<Integer> KINDLE_FIRE_IMAGE_SIZES = Arrays.asList(365, 121, 154, 110);
    private static final List<Integer> OTHER_IMAGE_SIZES = Arrays.asList(365, 121, 154, 110);

    /**
     * It is queried on every call instead of being cached, so the sizes follow its current
     * answers.
     */
    private final HardwareEvaluator hwEval;

    @Inject
    public AmazonImageInfo(HardwareEvaluator hwEval)
    {
        this.hwEval = hwEval;
    }

    public int getImageSize(AmazonImageTypeEnum type)
    {
        // Screenshots are different and not hardware dependant
        if (type == AmazonImageTypeEnum.SCREENSHOT)
        {
            // This returns before any list lookup, so SCREENSHOT, with ordinal 4, never indexes a
            // four-entry list, which would throw IndexOutOfBoundsException.
            return 768;
        }
        else if (hwEval.isTate())
        {
            // A device that passes several checks gets the sizes of the first one that matches.
            return TATE_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isJem() || hwEval.isJemWan())
        {
            return JEM_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isOtter2())
        {
            return OTTER2_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isThor())
        {
            // 19 is the KitKat API level
            if (hwEval.getApiLevel() < 19)
            {
                // At API level 18 a PREVIEW gets 562 from this list, while at level 19 or above
                // the OS4 list gives 468.
                return THOR_IMAGE_SIZES.get(type.ordinal());
            }
            else
            {
                return THOR_OS4_IMAGE_SIZES.get(type.ordinal());
            }
        }
        else if (hwEval.isApollo())
        {
            if (hwEval.getApiLevel() < 19)
            {
                return APOLLO_IMAGE_SIZES.get(type.ordinal());
            }
            else
            {
                return APOLLO_OS4_IMAGE_SIZES.get(type.ordinal());
            }
        }
        else if (hwEval.isSoho())
        {
            if (hwEval.getApiLevel() < 19)
            {
                return SOHO_IMAGE_SIZES.get(type.ordinal());
            }
            else
            {
                return SOHO_OS4_IMAGE_SIZES.get(type.ordinal());
            }
        }
        else if (hwEval.isSaturn())
        {
            return SATURN_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isAriel())
        {
            return ARIEL_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isAston())
        {
            return ASTON_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isKindleFire())
        {
            return KINDLE_FIRE_IMAGE_SIZES.get(type.ordinal());
        }
        else if (hwEval.isKodiak())
        {
            return KODIAK_IMAGE_SIZES.get(type.ordinal());  
        }
        // Devices that match no check fall back to this list, whose values equal the Kindle Fire
        // list.
        return OTHER_IMAGE_SIZES.get(type.ordinal());
    }
}
