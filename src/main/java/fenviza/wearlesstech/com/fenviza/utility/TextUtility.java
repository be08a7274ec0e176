/*
 * Extracts an integer version from a firmware string: the text after the last 'v', up to the first
 * underscore, with dots removed. For example, "x_v1.2.3_build" gives "1.2.3_build", then "1.2.3",
 * then 123. Null or empty input yields 0.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.text.TextUtils;

public class TextUtility
{
    public static int getFirmwareVersionNumber(String firmwareVersionWithUnderScoreAndDate)
    {
        int firmwareVersion = 0;
        if(!TextUtils.isEmpty(firmwareVersionWithUnderScoreAndDate))
        {
            String arrayVersionNumber[] = firmwareVersionWithUnderScoreAndDate.split("v");
            // An input made only of 'v' characters splits into an empty array, so the result stays
            // 0.
            if(arrayVersionNumber.length!=0)
            {
                String firmwareVersionWithDate = arrayVersionNumber[arrayVersionNumber.length-1];
                if(!TextUtils.isEmpty(firmwareVersionWithDate))
                {
                    String arrayVersionWithDate[] = firmwareVersionWithDate.split("_");
                    if(arrayVersionWithDate.length!=0)
                    {
                        // Integer.parseInt throws NumberFormatException when the segment holds
                        // anything but digits, for example input with no 'v' such as "abc".
                        firmwareVersion = Integer.parseInt(arrayVersionWithDate[0].replace(".",""));
                    }
                }
            }
        }

        return firmwareVersion;
    }
}
