/*
 * Starts Sygic navigation to a point given as decimal-degree strings. navigateToPOI converts both
 * coordinates with sygicFormat. When both results are numeric it stops any running navigation,
 * asks the Sygic remote API for the address of the point and starts navigation to a WayPoint named
 * with that address. Failures of each API call are logged and never reach the caller.
 */
package es.lorlatra.ambulanciascivera;

import android.content.Intent;
import android.util.Log;

import com.sygic.sdk.remoteapi.ApiLocation;
import com.sygic.sdk.remoteapi.ApiNavigation;
import com.sygic.sdk.remoteapi.exception.GeneralException;
import com.sygic.sdk.remoteapi.exception.InvalidLocationException;
import com.sygic.sdk.remoteapi.exception.NavigationException;
import com.sygic.sdk.remoteapi.model.Position;
import com.sygic.sdk.remoteapi.model.WayPoint;

public class Sygic
{
    private static WayPoint location = new WayPoint();

    private static void navigate()
    {
        // The new-task flag lets the Sygic Drive activity be started from a context that is not an
        // activity.
        Intent launchNavigation = new Intent();
        launchNavigation.setClassName("com.sygic.drive", "com.sygic.drive.SygicDriveActivity");
        launchNavigation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ServiciosDetalleCActivity.context.startActivity(launchNavigation);
    }

    /**
     * Turns degrees into an integer string with five decimals by padding the decimal part with
     * zeros and cutting it to five digits, e.g. "-3,7038" gives "-3"+"70380" = "-370380" and
     * "40.4" gives "4040000".
     */
    private static String sygicFormat(String coord)
    {
        String sygicCoord = "";
        String[] parts = coord.replace(',', '.').split("\\.");
        String dec = parts[1] + "00000";
        // keep leading zeros of the decimal part so the magnitude is preserved
        sygicCoord = parts[0] + dec.substring(0, 5);
        return sygicCoord;
    }

    public static void navigateToPOI(String longitude, String latitude)
    {
        String lon = sygicFormat(longitude), lat = sygicFormat(latitude);

        try
        {
            if (COMPortHelper.isNumeric(lon) && COMPortHelper.isNumeric(lat))
            {
                try
                {   // Stops active navigation
                    // A failed stop is only logged, so the new destination is still set.
                    ApiNavigation.stopNavigation(1000);
                } catch (GeneralException ge)
                {
                    Log.e("navigateToPOI", "" + ge.toString());
                }
                int ilon = Integer.parseInt(lon), ilat = Integer.parseInt(lat);
                location.SetLocation(ilon, ilat);
                try
                {
                    if (location != null)
                    {
                        // Obtaining address information for the selected location.
                        String sName = ApiLocation.getLocationAddressInfo(new Position(ilon, ilat), 10000);
                        WayPoint destination = new WayPoint(sName, ilon, ilat);

                        // Start navigation to the determined WayPoint.
                        ApiNavigation.startNavigation(destination, 0, false, 10000);
                    }
                } catch (InvalidLocationException e)
                {
                    e.printStackTrace();
                    Log.e("navigateToPOI", "" + e.toString());
                } catch (NavigationException ne)
                {
                    ne.printStackTrace();
                    Log.e("navigateToPOI", "" + ne.toString());
                }
            }
        } catch (Exception e)
        {
            Log.e("navigateToPOI", "" + e.toString());
        }
    }
}
