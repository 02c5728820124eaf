package com.alvetor.stopwatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import notify.PermissionHelper;
import permission.PermissionChecker;

/**
 * The SDK_INT checks in this class guard newer APIs, which is why the NewApi lint warning is
 * suppressed.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity implements View.OnClickListener,
    ServiceConnection, View.OnLongClickListener{

    public int engineKey = 0;
    public int counterN = 0;

    public int autoRepeat = 0;

    public int alphaStart = 255;
    public int alphaEnd = 255;

    public int mode;

    public static TextView timeText;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public int backgroundColor;

    public static boolean backgroundPending = false;

    public int textColor;
    // Values 0, 1 and 2 select the title and header strings used when exporting.
    public int listType = 2;

    public int defaultTextSize = 100;
    public int defaultLapSize = 50;

    public int colorMode = 0;
    public RelativeLayout barLayout;
    public int actionBarHidden = 0;

    public ImageView alarmImageView = null;

    public TextView titleView;
    public String exportFileName;
    public String exportFolder;
    // Its size bounds the export loop in showExportDialog.
    public ArrayList<Integer> lapHistory2 = new ArrayList<Integer>();

    public RowAdapter lapAdapter;

    public static int backKeyState = 0;

    // toString returns only the label, so views that render items through toString show no index;
    // the index is added only when exporting.
    public final class LapEntry {
        public int index;
        public String label;
        public LapEntry(final int index, final String label) {
            this.index = index;
            this.label = label;
        }
        @Override
        public final String toString() {
            return this.label;
        }
    }

    public AlertDialog alertDialog = null;

    // Builds the export choice dialog and, on OK, formats the lap rows with a header and sends
    // them to the clipboard, a CSV or text file, or a share intent.
    public final void showExportDialog() {
      final String[] items = {
        this.getString(R.string.Clipboard),
        this.getString(R.string.csv),
          this.getString(R.string.txt),
        this.getString(R.string.OtherExport)
      };

      titleView = new TextView(this);

      // listType selects the title; values other than 0, 1 or 2 leave the title view empty.
      switch (listType) {
        case 0:
          titleView.setText(getString(R.string.Export0));
          break;
        case 1:
          titleView.setText(getString(R.string.Export1));
          break;
        case 2:
          titleView.setText(getString(R.string.Export2));
          break;
      }
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
      titleView.setGravity(Gravity.CENTER);
      titleView.setTextColor(textColor);
      // -16777216 is opaque black (0xFF000000); with a black background the title keeps the
      // dialog's default background.
      if (backgroundColor != -16777216) titleView.setBackgroundColor(backgroundColor);

      // colorMode is reused as the checked item and as the chosen export target: 0 clipboard, 1
      // CSV, 2 text, 3 share. Tapping an item only records it; the export runs on OK.
      alertDialog = new AlertDialog.Builder(this)
              .setCustomTitle(titleView)
              .setSingleChoiceItems(items, colorMode, new DialogInterface.OnClickListener(){
          public final void onClick(final DialogInterface dialog, final int which) {
            if (which == 0) {
              colorMode = 0;
            } else if (which == 1 ) {
                colorMode = 1;
            } else if (which == 2) {
                colorMode = 2;
            } else if (which == 3 ) {
                colorMode = 3;
            }
          }
        })
        .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener (){
          public final void onClick(final DialogInterface dialog, final int which) {
            String separatedLine;
            int i;
            int j;
            // The number of exported rows comes from lapHistory2, not from the adapter's own
            // count; adapter items past that size are never exported.
            j = lapHistory2.size();
            // exportFileName holds the export text. It is reset on every OK so a second export
            // does not append to the first.
            exportFileName = "";
            // CSV and text files use CRLF line endings
            if (colorMode == 1 || colorMode == 2) {
                separatedLine = "\r\n";
            } else {
                // Clipboard and share text use plain LF line endings.
                separatedLine = "\n";
            }
            i = 0;
            // j is decremented before getItem runs, so an entry that throws is skipped with
            // continue and the loop still ends after lapHistory2.size() rounds; i advances even on
            // failure.
            while (j > 0) {
                try {
                    j--;
                    LapEntry laps = lapAdapter.getItem(i++);
                    String item = laps.label;
                    // Each row is the entry index, two spaces, then the label; index 3 with label
                    // 00:01.25 becomes "3  00:01.25" plus the line ending.
                    String date = String.valueOf(laps.index) + "  ";
                    exportFileName += date + item + separatedLine;
                } catch (final Exception e) {
                    continue;
                }
            }

              // Date and time fields are not zero-padded, so month 3 yields "3", not "03", and
              // names built from exportFolder vary in length.
              final Calendar cal = Calendar.getInstance();
              final String year = String.valueOf(cal.get(Calendar.YEAR));
              final String mon = String.valueOf(cal.get(Calendar.MONTH) + 1);
              final String day = String.valueOf(cal.get(Calendar.DATE));
              final String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
              final String min = String.valueOf(cal.get(Calendar.MINUTE));
              final String sec = String.valueOf(cal.get(Calendar.SECOND));
              exportFolder = year + "-" + mon + "-" + day + "-" + hour + "-" + min + "-" + sec;

              // The header is the app name, the list title with the timestamp in parentheses, then
              // the rows. A listType outside 0 to 2 leaves the rows with no header.
              switch (listType){
              case 0:
                  exportFileName = getString(R.string.app_name) + separatedLine + getString(R.string.Laplist) + "(" + exportFolder + ")" + separatedLine + exportFileName;
                  break;
              case 1:
                  exportFileName = getString(R.string.app_name) + separatedLine + getString(R.string.Splitlist) + "(" + exportFolder + ")" + separatedLine + exportFileName;
                  break;
              case 2:
                  exportFileName = getString(R.string.app_name) + separatedLine + getString(R.string.LSlist) + "(" + exportFolder + ")" + separatedLine + exportFileName;
                  break;
              }

            switch (colorMode) {
              case 0:
                  ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                  ClipData.Item ci = new ClipData.Item(exportFileName);
                  String[] str = {"text/plain"};
                  ClipData cd = new ClipData("data", str, ci);
                  cm.setPrimaryClip(cd);
                  // From API 33 the system shows its own clipboard confirmation, so the toast with
                  // the copied text appears only below that level.
                  if (Build.VERSION.SDK_INT < 33) Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.copymesse) + separatedLine + exportFileName, Toast.LENGTH_SHORT).show();
                  break;

              case 1:
                  // API 29 and up saves with no permission check, 26 to 28 checks
                  // WRITE_EXTERNAL_STORAGE, 21 to 25 checks READ_EXTERNAL_STORAGE, and lower
                  // levels save directly. A result of 0 counts as granted.
                  if (Build.VERSION.SDK_INT >= 29) {
                    saveExportFile(exportFileName, "csv", exportFolder);
                  } else if (Build.VERSION.SDK_INT >= 26) {
                    if (PermissionChecker.check(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                      saveExportFile(exportFileName, "csv", exportFolder);
                    } else {
                      // When permission is missing the file is not written in this pass; the
                      // request code is 1 for CSV and 2 for text, and any permission result
                      // handler has to tell them apart.
                      if (PermissionHelper.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                          // Locale.JAPAN is ja_JP and Locale.JAPANESE is plain ja; any other
                          // Japanese locale variant gets the English dialog.
                          if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("エクスポート機能")
                                .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                                .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                                    }
                                }).create().show();
                          } else {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("Export function.")
                                .setMessage("This feature requires access to the storage.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    }
                                }).create().show();
                          }
                      } else {
                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                      }
                    }
                  } else if (Build.VERSION.SDK_INT >= 21) {
                    if (PermissionChecker.check(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                      saveExportFile(exportFileName, "csv", exportFolder);
                    } else {
                      if (PermissionHelper.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                          new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                              .setTitle("エクスポート機能")
                              .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                              .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                  public final void onClick(final DialogInterface dialog, final int which) {
                                      PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
                                  }
                              }).create().show();
                        } else {
                          new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                              .setTitle("Export function.")
                              .setMessage("This feature requires access to the storage.")
                              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                  public final void onClick(final DialogInterface dialog, final int which) {
                                      PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                  }
                              }).create().show();
                        }
                      } else {
                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                      }
                    }
                  } else {
                    saveExportFile(exportFileName, "csv", exportFolder);
                  }
                  break;

                   case 2:
                    if (Build.VERSION.SDK_INT >= 29) {
                      saveExportFile(exportFileName, "txt", exportFolder);
                    } else if (Build.VERSION.SDK_INT >= 26) {
                      if (PermissionChecker.check(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                        saveExportFile(exportFileName, "txt", exportFolder);
                      } else {
                        if (PermissionHelper.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                              new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                  .setTitle("エクスポート機能")
                                  .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                                  .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                      public final void onClick(final DialogInterface dialog, final int which) {
                                          PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                                      }
                                  }).create().show();
                            } else {
                              new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                  .setTitle("Export function.")
                                  .setMessage("This feature requires access to the storage.")
                                  .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                      public final void onClick(final DialogInterface dialog, final int which) {
                                          PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                      }
                                  }).create().show();
                            }
                        } else {
                          PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                          Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                        }
                      }
                    } else if (Build.VERSION.SDK_INT >= 21) {
                      if (PermissionChecker.check(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                        saveExportFile(exportFileName, "txt", exportFolder);
                      } else {
                        if (PermissionHelper.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                          if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("エクスポート機能")
                                .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                                .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
                                    }
                                }).create().show();
                          } else {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("Export function.")
                                .setMessage("This feature requires access to the storage.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                                    }
                                }).create().show();
                          }
                        } else {
                          PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                          Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                        }
                      }
                    } else {
                      saveExportFile(exportFileName, "txt", exportFolder);
                    }
                    break;

              case 3:
                  try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, exportFileName);
                    startActivity(intent);
                    // backKeyState becomes 2 only if startActivity returns; when no app handles
                    // ACTION_SEND the exception is swallowed and the state is left unchanged.
                    backKeyState = 2;
                  } catch (Exception e) {}
                  break;
            }
          }
        })
        .setNegativeButton(android.R.string.cancel , new CancelButtonListener())
        .show();

    }

    public final void toggleActionBar() {
      // In modes 4 and 6 the system action bar is toggled instead of the bar layout
      if ((mode == 4) | (mode == 6)) {
          final ActionBar ab = this.getActionBar();
          if (actionBarHidden == 0) {
              ab.hide();
              actionBarHidden = 1;
              Toast.makeText(this, this.getString(R.string.contextmenu2), Toast.LENGTH_LONG).show();
          } else {
            ab.show();
            actionBarHidden = 0;
          }
      } else {
          // The bar is shown again only when it is not visible and the flag is 1; any other
          // combination, including a flag of 0 with the bar already gone, hides it.
          actionBarHidden = ((barLayout.getVisibility() == View.VISIBLE) | (actionBarHidden == 0)) ? 1 : 0;
          if (actionBarHidden == 1) {
              barLayout.setVisibility(View.GONE);
              actionBarHidden = 1;
              Toast.makeText(this, this.getString(R.string.contextmenu2), Toast.LENGTH_LONG).show();
          } else {
              barLayout.setVisibility(View.VISIBLE);
              actionBarHidden = 0;
          }
      }
      // commit writes the "barkey" value synchronously, so the stored state matches
      // actionBarHidden before this method returns.
      prefsEditor = prefs.edit();
      prefsEditor.putInt("barkey", actionBarHidden);
      prefsEditor.commit();
    }

    public static boolean isLapping = false;

    public static String backgroundImagePermission;

    public final void chooseBackgroundImage() {
        if (Build.VERSION.SDK_INT < 21 ) {
          // Below API 21 the background path runs without any permission check.
          backgroundPending = true;
          // timeText is static, so clearing it here clears the single shared time view.
          timeText.setText("");
          showTipDialog();
        } else {
          // backgroundImagePermission is static and must be set before this runs. Request code 0
          // marks the background image request.
          if (PermissionChecker.check(this, backgroundImagePermission) == 0) {
            backgroundPending = true;
            timeText.setText("");
            showTipDialog();
          } else {
            if (PermissionHelper.shouldShowRequestPermissionRationale(this, backgroundImagePermission)) {
                if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                  new AlertDialog.Builder(this).setTitle("背景画像(壁紙)の設定").setMessage("背景画像を設定するにはファイルへのアクセス許可が必要です。")
                      .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                          public final void onClick(final DialogInterface dialog, final int which) {
                              PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{backgroundImagePermission}, 0);
                          }
                      }).create().show();
                } else {
                  new AlertDialog.Builder(this).setTitle("Set background image.").setMessage("This feature requires access to the storage.")
                      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                          public final void onClick(final DialogInterface dialog, final int which) {
                              PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[]{backgroundImagePermission}, 0);
                          }
                      }).create().show();
                }
            } else {
              PermissionHelper.requestPermissions(this, new String[]{backgroundImagePermission}, 0);
              Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
            }
          }
        }
    }

    public final void openOtherActivity() {
        // Same flag and cleared text as the background image path, set before leaving for
        // SonotaActivity.
        backgroundPending = true;
        timeText.setText("");
        Intent intent = new Intent(getApplicationContext(), SonotaActivity.class);
        startActivity(intent);
    }



}
