package com.renrenor.player.music.android.musixdc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Time and progress conversions for the seek bars (max 100) and their time labels, and the
 * two-button dialog that delete asks with.
 */
public class Utilities {

    /**
     * 75000 ms gives "1:15"; with hours, 3725000 ms gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The share of totalDuration that currentDuration has reached, from 0 to 100.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds that a progress from 0 to 100 stands for.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    public static void DoubleActionDialog(Context context, String title, String message, String positive, String negative,
                                          DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }
}
