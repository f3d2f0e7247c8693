package com.amazon.mShop.ninjaMetrics

import android.util.Log
import com.amazon.core.services.applicationinformation.ApplicationInformation

class BuildVersion(
  private val appInfo: ApplicationInformation,
) {
  fun toLong(): Long {
    val buildVersionString = StringBuilder()
    val versionName = appInfo.getVersionName()?.split(".")
    if (versionName != null && versionName.size >= 4) {
      buildVersionString.append(versionName[0])
      // Pad the second and third version parts to two digits
      buildVersionString.append(versionName[1].padStart(2, '0'))
      buildVersionString.append(versionName[2].padStart(2, '0'))
    } else {
      Log.e(TAG, "Invalid App Version: ${appInfo.getVersionName()}")
      return 0
    }

    val brazilRevision = getBrazilRevision()
    buildVersionString.append(brazilRevision)

    return try {
      buildVersionString.toString().toLong()
    } catch (ex: NumberFormatException) {
      Log.e(TAG, "Error parsing buildVersion to long: $buildVersionString", ex)
      0
    }
  }

  /*
    Returns the third part of the Brazil revision number as exactly 6 digits.
   */
  internal fun getBrazilRevision(): String {
    val brazilRevisionNumber = appInfo.getBrazilRevisionNumber()?.split("/")

    if (brazilRevisionNumber != null && brazilRevisionNumber.size >= 4) {
      val brazilRevision = brazilRevisionNumber[2]

      return if (brazilRevision.length > 6) {
        // If the brazil revision number is longer than 6 digits we only need the right most 6 digits
        brazilRevision.substring(brazilRevision.length - 6, brazilRevision.length)
      } else {
        // If the brazil revision is 6 digits or less we need to pad with 0's
        brazilRevision.padStart(6, '0')
      }
    } else {
      Log.e(TAG, "Invalid Brazil Revision: ${appInfo.getBrazilRevisionNumber()}")
      return "0".repeat(6)
    }
  }

  companion object {
    private val TAG: String = BuildVersion::class.java.getSimpleName()
  }
}
