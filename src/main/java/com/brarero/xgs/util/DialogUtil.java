/*
 * Static helpers that build and show AlertDialogs: a one-button notice, an OK/Cancel prompt and a
 * number picker dialog. The picker dialog parses a signed decimal string into up to four digit
 * pickers, two before the point and two after it. On OK it folds the visible pickers back into one
 * signed integer in hundredths. That value goes to the OK listener in place of the button id. Null
 * listeners are skipped in the prompt and picker dialogs.
 */
package com.brarero.xgs.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarero.xgs.R;
import com.shawnlin.numberpicker.NumberPicker;

public abstract class DialogUtil {
    /**
     * One-button notice; the button only dismisses, and nothing is reported back to the caller.
     */
    public static void showCommonAlertDialog(Context context, String title, String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * OK forwards to okListener without calling dismiss itself, while Cancel dismisses first and
     * then forwards; either listener may be null.
     */
    public static void showCommonOkCancelAlertDialog(Context context, String title, String content, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okListener != null) {
                    okListener.onClick(dialog, which);
                }
            }
        });
        alertDialog.setNegativeButton(context.getString(R.string.server_cancelbtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, which);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * 显示Numberpicker
     */
    public static void showNumberPickerDialogSet(Context context, String title, String valueStr, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        // The value is parsed as an optional + or - sign, one or two integer digits, then
        // optionally a point with one or two fraction digits, for example -12.5 or 3.45.
        String value = valueStr;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker_set, null);

        final NumberPicker numberPickerSet = (NumberPicker) view.findViewById(R.id.number_picker);
        final NumberPicker numberPickerSet1 = (NumberPicker) view.findViewById(R.id.number_picker1);
        final NumberPicker numberPickerSet2 = (NumberPicker) view.findViewById(R.id.number_picker2);
        final NumberPicker numberPickerSet3 = (NumberPicker) view.findViewById(R.id.number_picker3);
        final TextView preSignal = (TextView) view.findViewById(R.id.tv_pre);
        final TextView tvPoint = (TextView) view.findViewById(R.id.tv_point);

        String point = ".";
        // Every + is removed (or, when there is none, every -), and the sign survives only as the
        // visible text of preSignal, which the OK handler reads back.
        if (value.contains("+")) {
            value = value.replace("+", "");
            preSignal.setText("+");
            preSignal.setVisibility(View.VISIBLE);
        } else if (value.contains("-")) {
            value = value.replace("-", "");
            preSignal.setText("-");
            preSignal.setVisibility(View.VISIBLE);
        } else {
            preSignal.setVisibility(View.GONE);

        }

        if (value.contains(point)) {
            tvPoint.setVisibility(View.VISIBLE);

            // The point is escaped because split takes a regex, in which an unescaped . matches
            // any character.
            String[] items = value.split("\\" + point);

            // With two or more fraction digits, the first two fill pickers 2 and 3; a single digit
            // fills picker 2 and hides picker 3, so that digit counts as tenths.
            if (items[1].length() > 1) {
                numberPickerSet2.setVisibility(View.VISIBLE);
                numberPickerSet3.setVisibility(View.VISIBLE);

                char[] itemArray = items[1].toCharArray();
                numberPickerSet2.setValue(Integer.valueOf(String.valueOf(itemArray[0])));
                numberPickerSet3.setValue(Integer.valueOf(String.valueOf(itemArray[1])));
            } else {
                numberPickerSet2.setVisibility(View.VISIBLE);
                numberPickerSet3.setVisibility(View.GONE);

                numberPickerSet2.setValue(Integer.valueOf(items[1]));
            }

            numberPickerSet.setVisibility(View.VISIBLE);
            numberPickerSet1.setVisibility(View.VISIBLE);

            char[] itemArray = items[0].toCharArray();

            // A single integer digit sets the tens picker to 0 and puts the digit in the units
            // picker; otherwise the first two characters fill tens and units, so 7 shows as 0 7
            // and 12 as 1 2.
            if (itemArray.length < 2) {
                numberPickerSet.setValue(0);
                numberPickerSet1.setValue(Integer.parseInt(String.valueOf(itemArray[0])));
            } else {
                numberPickerSet.setValue(Integer.parseInt(String.valueOf(itemArray[0])));
                numberPickerSet1.setValue(Integer.parseInt(String.valueOf(itemArray[1])));
            }
        } else {
            // Without a point, both fraction pickers are hidden, so the OK handler adds nothing
            // below the units.
            tvPoint.setVisibility(View.GONE);

            numberPickerSet2.setVisibility(View.GONE);
            numberPickerSet3.setVisibility(View.GONE);

            numberPickerSet.setVisibility(View.VISIBLE);
            numberPickerSet1.setVisibility(View.VISIBLE);
            char[] itemArray = value.toCharArray();
            if (itemArray.length < 2) {
                numberPickerSet.setValue(0);
                numberPickerSet1.setValue(Integer.valueOf(String.valueOf(itemArray[0])));
            } else {
                numberPickerSet.setValue(Integer.valueOf(String.valueOf(itemArray[0])));
                numberPickerSet1.setValue(Integer.valueOf(String.valueOf(itemArray[1])));
            }
        }

        builder.setView(view);

        // Hidden pickers add nothing, so the total is in hundredths. For example, -12.5 gives
        // (1*1000 + 2*100 + 5*10) * -1 = -1250, 3.45 gives 345, and 7 gives 700.
        builder.setPositiveButton(context.getString(R.string.ok), ((dialog, which) -> {

            dialog.dismiss();

            int sign = 1;
            if (preSignal.getVisibility() == View.VISIBLE) {
                String signal = preSignal.getText().toString();
                if (signal.contains("-")) {
                    sign = -1;
                }
            }
            int hundredths = 0;

            if (numberPickerSet.getVisibility() == View.VISIBLE) {
                hundredths += numberPickerSet.getValue() * 1000;
            }
            if (numberPickerSet1.getVisibility() == View.VISIBLE) {
                hundredths += numberPickerSet1.getValue() * 100;
            }
            if (numberPickerSet2.getVisibility() == View.VISIBLE) {
                hundredths += numberPickerSet2.getValue() * 10;
            }
            if (numberPickerSet3.getVisibility() == View.VISIBLE) {
                hundredths += numberPickerSet3.getValue();
            }
            hundredths = hundredths * sign;

            if (okListener != null) {
                // The computed value travels in the which argument, so okListener must read it as
                // hundredths and not as a button id.
                okListener.onClick(dialog, hundredths);
            }

        }));
        // Unlike OK, Cancel passes the real button id through which.
        builder.setNegativeButton(context.getString(R.string.server_cancelbtn), ((dialog, which) -> {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(dialog, which);
            }
        }));

        builder.show();
    }
}
