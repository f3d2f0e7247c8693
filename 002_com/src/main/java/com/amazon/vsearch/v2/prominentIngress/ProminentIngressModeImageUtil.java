/*
 * Maps a mode ID string to the drawable resource used as that mode's icon in the prominent ingress
 * tabs, with unrecognised IDs falling back to the camera icon.
 */
package com.amazon.vsearch.v2.prominentIngress;

import com.amazon.vsearch.R;

public class ProminentIngressModeImageUtil
{
    public static int getProminentIngressModeImage( String modeID )
    {
        int drawableID;
        // A switch on a String throws NullPointerException for a null modeID, so callers must pass
        // a non-null ID.
        switch ( modeID )
        {
            case "stylesnap":
                drawableID = R.drawable.prominent_ingress_stylesnap;
                break;
            case "apparelhome":
                drawableID = R.drawable.prominent_ingress_upload_photo_unselected;
                break;            
            case "product_search":
                drawableID = R.drawable.prominent_ingress_camera;
                break;
            case "barcode_scanner":
                drawableID = R.drawable.prominent_ingress_barcode;
                break;
            default:
                drawableID = R.drawable.prominent_ingress_camera;
        }
        return drawableID;
    }
}
