/*
 * Turns JSON from the web layer into picture-in-picture controls and settings, recording a counter
 * metric instead of throwing when parsing fails. Action entries become UserAction values. From
 * those come RemoteActions carrying broadcast PendingIntents, an IntentFilter of the same action
 * strings, and a receiver that forwards each received action to the shared manager. The three only
 * line up when built from the same list. Separate helpers read an aspect ratio and a minimize
 * flag.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.util.Rational

import kotlin.math.roundToInt

import com.amazon.mobile.floatingnativeviews.smash.ext.util.recordCounterMetric
import com.amazon.mobile.smash.ext.FloatingNativeViews.R

import org.json.JSONArray
import org.json.JSONObject

/**
 * This file contains all the 'helper' functions required to manage user actions related to Picture-in-Picture
 */
private val drawables = mapOf(
  UserActionIconType.PLAY to R.drawable.ic_play,
  UserActionIconType.PAUSE to R.drawable.ic_pause,
  UserActionIconType.RESTART to R.drawable.ic_restart,
  UserActionIconType.FORWARD to R.drawable.ic_forward,
  UserActionIconType.REWIND to R.drawable.ic_rewind,
  UserActionIconType.RETRY to R.drawable.ic_retry
)

fun getDrawables(): Map<UserActionIconType, Int> {
  return drawables
}

/**
 * Every entry needs four string fields and an iconType naming a UserActionIconType constant; a
 * missing array, a non-object entry, a missing field or an unknown icon name stops parsing.
 */
fun getUserActionFromJSON(data: JSONObject): List<UserAction> {
  val userAction = mutableListOf<UserAction>()
  try {
    (data["data"] as? JSONArray)
      ?.also { dataArray ->
        for (i in 0 until dataArray.length()) {
          (dataArray[i] as? JSONObject)
            ?.also { action ->
              val iconType = action["iconType"] as? String
                ?: throw Exception("Action icon type cannot be null")
              val actionName = action["action"] as? String
                ?: throw Exception("Action name cannot be null")
              val title = action["title"] as? String
                ?: throw Exception("Action title cannot be null")
              val contentDescription =
                action["contentDescription"] as? String
                  ?: throw Exception("Action contentDescription cannot be null")
              val uiAction = UserAction(
                actionName,
                title,
                contentDescription,
                UserActionIconType.valueOf(iconType)
              )
              userAction.add(uiAction)
            }
            ?: throw Exception("Data object is invalid")
        }
      }
      ?: throw Exception("Data does not contain an array")
  } catch (e: Exception) {
    // The list still holds entries parsed before the failure, so three entries failing at the
    // second yield one action.
    recordCounterMetric("updatePlaybackEvents.parse.error")
  }
  return userAction
}

fun getRemoteActionsForUserActions(context: Context, data: List<UserAction>): List<RemoteAction> {
  val userActions = mutableListOf<RemoteAction>()

  for (i in data) {
    // Icon types with no drawable mapping are skipped, so the result can be shorter than the
    // input.
    val actionIcon = getDrawables()[i.iconType]?.let {
      Icon.createWithResource(
        context,
        it
      )
    }
    val remoteActionList = actionIcon?.let { generateRemoteAction(context, i, actionIcon) }
    remoteActionList?.also { action ->
      userActions.add(action)
    }
  }
  return userActions
}

fun getIntentFilterForUserActions(data: List<UserAction>): IntentFilter {
  val intentFilter = IntentFilter()
  // Adds each action string, matching the Intent actions that generateRemoteAction broadcasts.
  for (i in data) {
    intentFilter.addAction(i.action)
  }
  return intentFilter
}

fun getBroadcastReceiverForPiPActions(): BroadcastReceiver {
  return object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // A missing action is treated as empty and ignored.
      val action = intent.action ?: ""
      if (action.isEmpty()) return
      PictureInPictureManagerProvider.instance.dispatchPiPUserInitiatedActionEvent(action)
    }
  }
}

fun generateRemoteAction(
  context: Context,
  userAction: UserAction,
  icon: Icon
): RemoteAction {
  // One request code serves every action because the Intents differ by action, keeping each
  // PendingIntent separate; setPackage limits delivery to this app's package.
  val pendingIntentRequestCode = 1

  val pendingIntent = PendingIntent.getBroadcast(
    context,
    pendingIntentRequestCode,
    Intent(userAction.action).setPackage(context.packageName),
    PendingIntent.FLAG_IMMUTABLE
  )
  return RemoteAction(
    icon,
    userAction.title,
    userAction.contentDescription,
    pendingIntent
  )
}

/**
 * Tries to obtain Rational instance from the params with Picture-in-Picture
 * @param data a JSONObject containing the Rational params
 */
fun getAspectRatioFromJSON(data: JSONObject): Rational? {
  // Both keys are read before the check, so a missing height and a missing width each record their
  // own metric.
  try {
    val height = getAspectRatioParamFromJSON(data, "height")
    val width = getAspectRatioParamFromJSON(data, "width")
    // Null unless both keys parse; width 16 and height 9 give 16/9, and fractions such as 1.5
    // keep three decimals.
    if (height != null && width != null) {
      return Rational((width * 1000).roundToInt(), (height * 1000).roundToInt())
    }
  } catch (e: Exception) {
    recordCounterMetric("updateViewAspectRatio.parse.error")
  }
  return null
}

/**
 * Returns null after a per-key metric when the key is missing or not a number; a string such as
 * "16" is rejected.
 */
private fun getAspectRatioParamFromJSON(data: JSONObject, key: String): Double? {
  try {
    // Any numeric JSON value is accepted, whole or fractional.
    val param = data[key] as? Number
      ?: throw Exception("$key does not exist")
    return param.toDouble()
  } catch (e: Exception) {
    recordCounterMetric("updateViewAspectRatio.parse.$key.error")
  }
  return null
}

/**
 * A missing key or a non-boolean value, including the string "true", yields false after a metric.
 */
fun getEnablePipOnAppMinimizedFlagFromJson(data: JSONObject): Boolean {
  try {
    val isEnabled = data["isEnabled"] as? Boolean
      ?: throw Exception("isEnabled does not exist as a boolean")
    return isEnabled
  } catch (e: Exception) {
    recordCounterMetric("setEnablePiPOnAppMinimized.parse.error")
    return false
  }
}
