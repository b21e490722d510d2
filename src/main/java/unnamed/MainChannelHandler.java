/*
 * Routes platform-channel calls to Android services, with one handler instance per channel chosen
 * by an integer kind. The channels cover update install, camera and screen capture, permission
 * prompts, the call status notification, message notifications and badges, clipboard file reading,
 * opening web links and playing short sounds. Each branch reads call.method and its arguments. It
 * answers the result at once with success, error or notImplemented, or parks the callback on the
 * MainActivity so a later permission or screen-capture result can answer it. Capture state is
 * shared through static fields of Goruntu, such as the EGL context, the running camera and screen
 * sessions and the projection intent. ekranBaslat only starts when Goruntu.projectionIntent holds
 * an intent, and it consumes that intent on use.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;

import androidx.core.content.FileProvider;

import chat.divan.Goruntu;
import chat.divan.MainActivity;
import chat.diyor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import livekit.org.webrtc.Camera2Enumerator;
import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.ScreenCapturerAndroid;
import livekit.org.webrtc.SurfaceTextureHelper;
import livekit.org.webrtc.VideoCapturer;

/**
 * MainActivity'nin platform kanali cagrilarini isler; "kind" hangi kanal oldugunu secer.
 */
public final class MainChannelHandler implements MethodCallHandler {
  /**
   * Activity whose context, permission requests and pending callback fields every branch uses.
   */
  public final MainActivity activity;
  /**
   * Selects the branch of onMethodCall: values 0 to 8 have their own cases, and any other value,
   * negative ones included, falls to the sound-playing default.
   */
  public final int kind;

  public MainChannelHandler(MainActivity activity, int kind) {
    this.activity = activity;
    this.kind = kind;
  }

  /**
   * Dispatches on kind first and on the method name second. Every path either answers result
   * exactly once or stores it on the activity to be answered later. A method name the branch does
   * not know is answered with notImplemented, except in kind 2, which answers success for any
   * name.
   */
  @Override
  public final void onMethodCall(CoreRequest call, ResultCallback result)
      throws PackageManager.NameNotFoundException, IOException {
    switch (this.kind) {
      // Update channel: reports version info and the download folder, opens the installer for a
      // downloaded package, and checks or opens the install-from-unknown-sources setting.
      case 0: {
        final Context context = this.activity;
        String g = call.method;
        if (g != null) {
          switch (g) {
            case "bilgi": {
              PackageInfo paket = context.getPackageManager()
                  .getPackageInfo(context.getPackageName(), 0);
              // The long version code exists from API 28; older releases only have the int field,
              // so kod is a long either way.
              long kod = Build.VERSION.SDK_INT >= 28
                  ? paket.getLongVersionCode()
                  : paket.versionCode;
              String surum = paket.versionName;
              if (surum == null) {
                surum = "";
              }
              // mkdirs makes sure the reported folder exists before the caller writes into it; if
              // the folder is already there it just returns false.
              File klasor = new File(context.getCacheDir(), "guncelleme");
              klasor.mkdirs();
              Map map = MapBuilder.mapOf(
                  new Size("surum", surum),
                  new Size("kod", kod),
                  new Size("klasor", klasor.getPath()));
              result.success(map);
              return;
            }
            case "kur": {
              Object arg = call.arguments;
              String yol = arg instanceof String ? (String) arg : null;
              // getCanonicalFile resolves .. segments and symbolic links before the check below.
              // For example, guncelleme/../x.apk resolves to x.apk in the cache root, whose parent
              // is not the update folder.
              File file = yol != null ? new File(yol).getCanonicalFile() : null;
              // yalniz guncelleme klasorundeki dosyalar yuklenebilir
              if (file != null) {
                File klasor = new File(context.getCacheDir(), "guncelleme");
                klasor.mkdirs();
                // The parent must equal the canonical update folder exactly, so files in its
                // subfolders are refused too. isFile refuses folders and paths that do not exist.
                if (StringUtils.isEqual(file.getParentFile(), klasor.getCanonicalFile()) && file.isFile()) {
                  try {
                    // If the file is not covered by the paths configured for this authority,
                    // getUriForFile throws, and the catch answers with a kur error carrying the
                    // exception message.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".dosyalar", file);
                    // The read grant lets the receiving installer open the content URI; without it
                    // the installer could not read the file.
                    context.startActivity(new Intent("android.intent.action.VIEW")
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    result.success(null);
                    return;
                  } catch (Exception e) {
                    String str = e.getMessage();
                    result.error("kur", str, null);
                    return;
                  }
                }
              }
              result.error("kur", "gecersiz dosya", null);
              return;
            }
            case "izinVar": {
              boolean izinVar;
              // Before API 26 there is no per-app install permission to check, so true is
              // reported.
              if (Build.VERSION.SDK_INT < 26) {
                izinVar = true;
              } else {
                izinVar = context.getPackageManager().canRequestPackageInstalls();
              }
              result.success(Boolean.valueOf(izinVar));
              return;
            }
            case "izinAc":
              // Answers success as soon as the settings screen is started, not when the user
              // decides; the caller must ask izinVar again to learn the outcome.
              context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                  Uri.parse("package:" + context.getPackageName())));
              result.success(null);
              return;

            default:
              break;
          }
        }
        result.notImplemented();
        return;
      }
      // Video channel. It switches on the hash first and then confirms with equals, so a different
      // name with a colliding hash still ends in notImplemented.
      case 1: {
        final MainActivity activity = this.activity;
        String g = call.method;
        if (g != null) {
          switch (g.hashCode()) {
            case -1916712864: {
              if (!g.equals("kameralar")) {
                break;
              }
              Context application = activity.getApplicationContext();
              Object kameralar;
              try {
                // Any failure while creating or querying the enumerator answers with Empty.NONE
                // instead of a list, so the caller gets no camera entries rather than an error.
                Camera2Enumerator enumerator = new Camera2Enumerator(application);
                String[] deviceNames = enumerator.getDeviceNames();
                ArrayList list = new ArrayList<>(deviceNames.length);
                kameralar = list;
                for (String kimlik : deviceNames) {
                  // Each entry maps kimlik to the device name and yon to on for a front camera,
                  // arka for a back camera, or an empty string when the camera reports neither.
                  String yon = enumerator.isFrontFacing(kimlik) ? "on"
                      : enumerator.isBackFacing(kimlik) ? "arka" : "";
                  list.add(MapBuilder.mapOf(new Size("kimlik", kimlik), new Size("yon", yon)));
                }
              } catch (Throwable e) {
                kameralar = Empty.NONE;
              }
              result.success(kameralar);
              return;
            }
            case -405018744: {
              if (!g.equals("kameraBaslat")) {
                break;
              }
              // Results go through success: null means the camera started, and a string is the
              // reason it did not.
              final Context application2 = activity.getApplicationContext();
              String kimlik = (String) call.argument("kimlik");
              // Any running camera session is stopped before anything else, even on paths that
              // then answer bulunamadi.
              Goruntu.kameraYakalamayiDurdur();
              Camera2Enumerator enumerator;
              try {
                enumerator = new Camera2Enumerator(application2);
              } catch (Throwable e) {
                result.success("bulunamadi");
                return;
              }
              String[] deviceNames = enumerator.getDeviceNames();
              // An id the device no longer lists is treated as if none was given. Example: devices
              // 0 and 1, with 1 front facing, and kimlik 5 requested. kimlik becomes null and the
              // loop below picks 1.
              if (kimlik != null && !ArrayUtils.contains(deviceNames, kimlik)) {
                kimlik = null;
              }
              if (kimlik == null) {
                // once on kamera, yoksa ilk kamera
                for (String ad : deviceNames) {
                  if (enumerator.isFrontFacing(ad)) {
                    kimlik = ad;
                    break;
                  }
                }
                if (kimlik == null) {
                  // With no front camera the first listed one is used; an empty device list ends
                  // with bulunamadi.
                  kimlik = deviceNames.length == 0 ? null : deviceNames[0];
                  if (kimlik == null) {
                    result.success("bulunamadi");
                    return;
                  }
                }
              }
              // The EGL context is created once, lazily, and kept in Goruntu, so camera and screen
              // sessions share the same context.
              EglBase eglBase = Goruntu.eglBase;
              if (eglBase == null) {
                eglBase = EglBase.create();
                Goruntu.eglBase = eglBase;
              }
              SurfaceTextureHelper helper = SurfaceTextureHelper.create("diyor-kamera",
                  eglBase.getEglBaseContext());
              if (helper == null) {
                result.success("yardimci kurulamadi");
                return;
              }
              // holder is created empty and filled right after the session is built, so the
              // callback made around it can reach the session it belongs to.
              FrameObserver observer = new FrameObserver(0, null);
              CaptureHolder holder = new CaptureHolder();
              CaptureCallback callback = new CaptureCallback(1, holder);
              VideoCapturer capturer = enumerator.createCapturer(kimlik, new CameraEvents(callback));
              CaptureSession session = new CaptureSession(Objects.requireNonNull(capturer), helper, observer, 13);
              holder.capture = session;
              String hata;
              try {
                capturer.initialize(helper, application2, observer);
                // The capture is requested at a fixed 640 by 480 at 30 frames per second.
                capturer.startCapture(640, 480, 30);
              } catch (Exception e2) {
                // dispose to avoid leaking native track
                Goruntu.kaynaklariBirak(session);
                String message2 = e2.getMessage();
                hata = message2 != null ? message2 : "kamera acilamadi";
                result.success(hata);
                return;
              }
              // The session is stored in Goruntu only after startCapture succeeded, so a failed
              // start leaves nothing there for kameraYakalamayiDurdur.
              Goruntu.cameraCapture = session;
              // Runs only after a successful start, because the failure path above returns before
              // it.
              CallController.updateCaptureState(Boolean.TRUE, null, 2);
              result.success(null);
              return;
            }
            case -329326883:
              if (!g.equals("kameraDurdur")) {
                break;
              }
              Goruntu.kameraYakalamayiDurdur();
              result.success(null);
              return;
            // Asks the system for screen capture consent. Only the start-failure path answers
            // here; otherwise the callback stays in activity.projeksiyonCallback for the activity
            // result.
            case 609952773: {
              if (!g.equals("ekranIzni")) {
                break;
              }
              Goruntu.h264Yokla();
              Integer en = (Integer) call.argument("en");
              Integer boy = (Integer) call.argument("boy");
              // A missing en or boy defaults independently to 1920 or 1080, so en 1280 with no boy
              // stores 1280 by 1080.
              activity.ekranBoyutu = new Size(en != null ? en.intValue() : 1920, boy != null ? boy.intValue() : 1080);
              // Only one consent request can be pending: an earlier unanswered caller is answered
              // with null before the new callback replaces it.
              final ResultCallback previous = activity.projeksiyonCallback;
              if (previous != null) {
                previous.success(null);
              }
              activity.projeksiyonCallback = result;
              try {
                MediaProjectionManager systemService = activity.getSystemService(MediaProjectionManager.class);
                Intent createScreenCaptureIntent = systemService.createScreenCaptureIntent();
                activity.startActivityForResult(createScreenCaptureIntent, MainActivity.PROJEKSIYON_IZNI);
                return;
              } catch (Exception e3) {
                // The field is cleared so that a later activity result does not answer a call that
                // this error already answered.
                activity.projeksiyonCallback = null;
                String message3 = e3.getMessage();
                result.error("ekran", message3, null);
                return;
              }
            }
            // If the camera permission is already granted, true is returned at once. Otherwise the
            // callback waits in activity.kameraIzniCallback, and a caller already waiting
            // there is answered false first.
            case 710424531: {
              if (!g.equals("kameraIzin")) {
                break;
              }
              Goruntu.h264Yokla();
              if (activity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                result.success(Boolean.TRUE);
                return;
              }
              ResultCallback previous = activity.kameraIzniCallback;
              if (previous != null) {
                previous.success(Boolean.FALSE);
              }
              activity.kameraIzniCallback = result;
              // Request code 43 is what the activity's permission result receives for this prompt.
              activity.requestPermissions(new String[]{"android.permission.CAMERA"}, MainActivity.KAMERA_IZNI);
              return;
            }
            // Answers null when screen capture started, otherwise a reason string; every failure
            // is reported through success, not error.
            case 1825725476: {
              if (!g.equals("ekranBaslat")) {
                break;
              }
              Integer fps = (Integer) call.argument("fps");
              int kare = fps != null ? fps.intValue() : 15;
              Intent izin = Goruntu.projectionIntent;
              String hata = null;
              if (izin == null) {
                hata = "ekran kaydina izin alinmadi";
              } else {
                // The consent intent is cleared before use, so each grant starts at most one
                // session, and another ekranBaslat needs a fresh ekranIzni.
                Goruntu.projectionIntent = null;
                Goruntu.ekranYakalamayiDurdur();
                // If updateCaptureState returns false, the branch stops with gorusme hizmeti yok
                // before any capture object is built.
                if (!CallController.updateCaptureState(null, Boolean.TRUE, 1)) {
                  hata = "gorusme hizmeti yok";
                } else {
                  // The requested rate is clamped: fps 0 becomes 1, 120 becomes 60, and a missing
                  // fps means 15.
                  Goruntu.frameRate = KotlinHelpers.coerceIn(kare, 1, 60);
                  EglBase eglBase = Goruntu.eglBase;
                  if (eglBase == null) {
                    eglBase = EglBase.create();
                    Goruntu.eglBase = eglBase;
                  }
                  SurfaceTextureHelper helper = SurfaceTextureHelper.create("diyor-ekran",
                      eglBase.getEglBaseContext());
                  if (helper == null) {
                    // Every failure after the successful updateCaptureState calls it again with
                    // FALSE, so the earlier TRUE is withdrawn; the catch below does the same.
                    CallController.updateCaptureState(null, Boolean.FALSE, 1);
                    hata = "yardimci kurulamadi";
                  } else {
                    FrameObserver observer = new FrameObserver(1, Goruntu.frameRate);
                    CaptureHolder holder = new CaptureHolder();
                    ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(izin,
                        new ProjectionStopCallback(holder));
                    CaptureSession session = new CaptureSession(capturer, helper, observer, 13);
                    holder.capture = session;
                    // The capture size comes from Goruntu.computeCaptureSize for this activity,
                    // with first as width and second as height.
                    Size boyut = Goruntu.computeCaptureSize(activity);
                    int genislik = ((Number) boyut.first).intValue();
                    int yukseklik = ((Number) boyut.second).intValue();
                    try {
                      capturer.initialize(helper, activity.getApplicationContext(), observer);
                      capturer.startCapture(genislik, yukseklik, Goruntu.frameRate);
                    } catch (Exception e) {
                      Goruntu.kaynaklariBirak(session);
                      CallController.updateCaptureState(null, Boolean.FALSE, 1);
                      String message = e.getMessage();
                      hata = message == null ? "ekran yakalanamadi" : message;
                      result.success(hata);
                      return;
                    }
                    // The FrameTicker runs on the helper's own handler thread, first one second
                    // after capture starts, and gets the same observer that receives the frames.
                    Handler handler = helper.getHandler();
                    handler.postDelayed(new FrameTicker(observer, handler), 1000L);
                    // The session is stored only after startCapture succeeded, mirroring the
                    // camera branch.
                    Goruntu.screenCapture = session;
                  }
                }
              }
              result.success(hata);
              return;
            }
            case 1901417337:
              if (!g.equals("ekranDurdur")) {
                break;
              }
              Goruntu.ekranYakalamayiDurdur();
              result.success(null);
              return;
            default:
              break;
          }
        }
        result.notImplemented();
        return;
      }
      // Calls reportFullyDrawn only for tamCizildi, but answers success for every method name.
      case 2: {
        final Activity activity2 = this.activity;
        if (StringUtils.isEqual(call.method, "tamCizildi")) {
          activity2.reportFullyDrawn();
        }
        result.success(null);
        return;
      }
      // Microphone channel: answers true when RECORD_AUDIO is already granted; otherwise it waits
      // for the permission prompt.
      case 3: {
        final MainActivity activity3 = this.activity;
        if (!StringUtils.isEqual(call.method, "mikrofon")) {
          result.notImplemented();
        } else if (activity3.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
          // On API 33 and later the notification permission is also requested if missing, without
          // waiting for it. The true answer is sent right away and reflects only the microphone.
          if (Build.VERSION.SDK_INT >= 33 &&
              activity3.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            String[] strArr = {"android.permission.POST_NOTIFICATIONS"};
            activity3.requestPermissions(strArr, 42);
          }
          result.success(Boolean.TRUE);
        } else {
          // The callback waits in activity.mikrofonIzniCallback; a caller already waiting
          // there is answered false first, so no result is left unanswered.
          ResultCallback previous = activity3.mikrofonIzniCallback;
          if (previous != null) {
            previous.success(Boolean.FALSE);
          }
          activity3.mikrofonIzniCallback = result;
          // On API 33 and later one prompt asks for both microphone and notifications under
          // request code 41.
          String[] strArr2 = Build.VERSION.SDK_INT >= 33
              ? new String[]{"android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS"}
              : new String[]{"android.permission.RECORD_AUDIO"};
          activity3.requestPermissions(strArr2, MainActivity.MIKROFON_IZNI);
        }
        return;
      }
      case 4:
        // This channel is handled entirely by MainActivity.handleCoreCall, which receives the
        // result to answer.
        MainActivity.handleCoreCall(this.activity, call, result);
        return;
      // Call status channel: durum passes the texts to CallController.ensureService, and bitti
      // passes null to it.
      case 5: {
        final Context context2 = this.activity;
        String g = call.method;
        if (StringUtils.isEqual(g, "durum")) {
          Context applicationContext = context2.getApplicationContext();
          String baslik = (String) call.argument("baslik");
          String metin = (String) call.argument("metin");
          String mik = (String) call.argument("mik");
          String ayril = (String) call.argument("ayril");
          String kanalAdi = (String) call.argument("kanalAdi");
          // Missing strings become empty strings, so NotificationInfo gets no null fields from
          // this call.
          NotificationInfo info = new NotificationInfo(
                  baslik == null ? "" : baslik,
                  metin == null ? "" : metin,
                  mik == null ? "" : mik,
                  ayril == null ? "" : ayril,
                  kanalAdi == null ? "" : kanalAdi);
          CallController.ensureService(applicationContext, info);
        } else if (!StringUtils.isEqual(g, "bitti")) {
          result.notImplemented();
          // Returning here keeps the shared success below from answering a second time.
          return;
        } else {
          CallController.ensureService(context2.getApplicationContext(), (NotificationInfo) null);
        }
        result.success(null);
        return;
      }
      // Message channel: posts message notifications, clears them, and hands over the target of a
      // tapped notification.
      case 6: {
        final MainActivity activity4 = this.activity;
        String g = call.method;
        if (g != null) {
          switch (g) {
            case "goster": {
              Context context = activity4.getApplicationContext();
              String str = (String) call.argument("baslik");
              if (str == null) {
                str = "";
              }
              String str2 = (String) call.argument("metin");
              if (str2 == null) {
                str2 = "";
              }
              String str3 = (String) call.argument("hedef");
              if (str3 == null) {
                str3 = "";
              }
              NotificationManager nm = (NotificationManager) context.getSystemService(NotificationManager.class);
              // The channel is created only on API 26 and later, and only when findMessageChannel
              // finds none, so repeated calls reuse it. It is named Mesajlar for a Turkish default
              // locale and Messages otherwise.
              if (Build.VERSION.SDK_INT >= 26 && MessageChannels.findMessageChannel(nm) == null) {
                String ad = StringUtils.isEqual(Locale.getDefault().getLanguage(), "tr") ? "Mesajlar" : "Messages";
                MessageChannels.prepareChannel();
                NotificationChannel ch = MessageChannels.createMessageChannel(ad);
                MessageChannels.configureChannel(ch);
                MessageChannels.finishChannel(ch);
                nm.createNotificationChannel(ch);
              }
              // The hash of hedef is both the PendingIntent request code and the notification id
              // under tag mesaj. A new message for the same hedef therefore replaces the earlier
              // notification and its tap intent. A missing hedef is an empty string with hash 0,
              // and different targets with equal hashes share one slot.
              int etiketKodu = str3.hashCode();
              // Tapping opens MainActivity with the target in the chat.divan.HEDEF extra;
              // SINGLE_TOP reuses an instance already on top instead of stacking a new one.
              PendingIntent contentIntent = PendingIntent.getActivity(context, etiketKodu,
                  new Intent(context, MainActivity.class)
                      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                      .putExtra("chat.divan.HEDEF", str3),
                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
              Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                  ? MessageChannels.newMessageBuilder(context)
                  : new Notification.Builder(context);
              // BigTextStyle repeats the text so it shows in full when expanded, and auto cancel
              // removes the notification once it is tapped.
              Notification notification = builder
                  .setSmallIcon(R.drawable.bildirim_mesaj)
                  .setContentTitle(str)
                  .setContentText(str2)
                  .setStyle(new Notification.BigTextStyle().bigText(str2))
                  .setContentIntent(contentIntent)
                  .setAutoCancel(true)
                  .setCategory(Notification.CATEGORY_MESSAGE)
                  .build();
              nm.notify("mesaj", etiketKodu, notification);
              result.success(null);
              return;
            }
            // Only a count of 0, or a missing count, has an effect: every active notification
            // tagged mesaj is cancelled. Other counts get success with no change.
            case "rozet": {
              Integer num = (Integer) call.argument("sayi");
              int intValue = num != null ? num : 0;
              if (intValue == 0) {
                Context context2 = activity4.getApplicationContext();
                NotificationManager nm2 = (NotificationManager) context2.getSystemService(NotificationManager.class);
                StatusBarNotification[] active = nm2.getActiveNotifications();
                for (StatusBarNotification statusBarNotification : active) {
                  if (StringUtils.isEqual(statusBarNotification.getTag(), "mesaj")) {
                    nm2.cancel("mesaj", statusBarNotification.getId());
                  }
                }
              }
              result.success(null);
              return;
            }
            // The last target is handed out once: after a non-null value is returned, it is
            // cleared, and the next hazir answers null until ostHedef is set again.
            case "hazir": {
              String str4 = activity4.ostHedef;
              result.success(str4);
              if (str4 != null) {
                activity4.ostHedef = null;
              }
              return;
            }
            case "dikkat":
              result.success(null);
              return;

            default:
              break;
          }
        }
        result.notImplemented();
        return;
      }
      // Clipboard channel: dosyalar returns the bytes of files on the clipboard, and resimKopyala
      // always answers false.
      case 7: {
        final Context context3 = this.activity;
        String g = call.method;
        if (StringUtils.isEqual(g, "dosyalar")) {
          // Empty.NONE is the answer when there is no clipboard service or no clip; a clip that
          // exists always yields a list, which may be empty.
          Object obj = Empty.NONE;
          ClipboardManager ob = context3.getSystemService(ClipboardManager.class);
          if (ob != null) {
            ClipData clip = ob.getPrimaryClip();
            if (clip != null) {
              ArrayList liste = new ArrayList();
              // At most the first 10 clip items are read; items without a URI, such as plain text,
              // are skipped.
              int en = Math.min(clip.getItemCount(), 10);
              for (int i = 0; i < en; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                  try {
                    Cursor cursor = context3.getContentResolver().query(uri, null, null, null, null);
                    // -1 stands for an unknown size and passes the limit check below, so files
                    // without a size column are read in full.
                    long boyut = -1L;
                    String ad = null;
                    if (cursor != null) {
                      try {
                        // Only the first row is used; a missing column leaves the name null or the
                        // size at -1.
                        if (cursor.moveToFirst()) {
                          int adSutunu = cursor.getColumnIndex("_display_name");
                          int boyutSutunu = cursor.getColumnIndex("_size");
                          ad = adSutunu >= 0 ? cursor.getString(adSutunu) : null;
                          if (boyutSutunu >= 0 && !cursor.isNull(boyutSutunu)) {
                            boyut = cursor.getLong(boyutSutunu);
                          }
                        }
                      } catch (Throwable t) {
                        // closeFinally closes the cursor while keeping the original exception,
                        // which is then rethrown to the per-item catch, skipping only this item.
                        KotlinHelpers.closeFinally(cursor, t);
                        throw t;
                      }
                      cursor.close();
                    }
                    // 100 MB'tan buyuk dosyalar atlanir
                    if (boyut > 104857600L) {
                      continue;
                    }
                    InputStream stream = context3.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                      continue;
                    }
                    byte[] bayt;
                    try {
                      // available is only a sizing hint for the buffer; the loop copies 8192 bytes
                      // at a time until read returns -1.
                      ByteArrayOutputStream cikti = new ByteArrayOutputStream(Math.max(8192, stream.available()));
                      byte[] tampon = new byte[8192];
                      for (int read = stream.read(tampon); read >= 0; read = stream.read(tampon)) {
                        cikti.write(tampon, 0, read);
                      }
                      bayt = cikti.toByteArray();
                    } catch (Throwable t) {
                      KotlinHelpers.closeFinally(stream, t);
                      throw t;
                    }
                    stream.close();
                    String type = context3.getContentResolver().getType(uri);
                    if (type == null) {
                      type = "";
                    }
                    // The extension comes from the MIME type passed through TextOps.replace with
                    // image/; an empty result falls back to png.
                    String uzanti = TextOps.replace(type, "image/", "");
                    if (uzanti.length() == 0) {
                      uzanti = "png";
                    }
                    // A name is sent only for non-image items that have one; images get only bytes
                    // and extension.
                    liste.add(ad != null && !type.startsWith("image/")
                        ? MapBuilder.mapOf(new Size("bayt", bayt), new Size("uzanti", uzanti), new Size("ad", ad))
                        : MapBuilder.mapOf(new Size("bayt", bayt), new Size("uzanti", uzanti)));
                  } catch (Exception unused) {
                    // okunamayan oge atlanir
                  }
                }
              }
              obj = liste;
            }
          }
          result.success(obj);
          return;
        } else if (StringUtils.isEqual(g, "resimKopyala")) {
          result.success(Boolean.FALSE);
          // resimKopyala is answered false without touching the clipboard.
          return;
        }
        result.notImplemented();
        return;
      }
      // Link channel: ac opens a string argument in a browser.
      case 8: {
        final Context context4 = this.activity;
        String str;
        Object g = call.arguments;
        if (g instanceof String) {
          str = (String) g;
        } else {
          str = null;
        }
        final String string = str;
        if (StringUtils.isEqual(call.method, "ac") && string != null) {
          Pattern pattern = Pattern.compile("^https?://", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
          if (pattern.matcher(string).find()) {
            try {
              // BROWSABLE limits the target to activities that accept being opened from a link.
              Intent uri = new Intent("android.intent.action.VIEW", Uri.parse(string))
                  .addCategory("android.intent.category.BROWSABLE");
              context4.startActivity(uri);
              result.success(null);
              return;
            } catch (Exception exception) {
              String message = exception.getMessage();
              result.error("link", message, null);
              return;
            }
          }
        }
        result.notImplemented();
        return;
      }
      // Sound channel: cal writes the given wav bytes to the cache and plays them.
      default: {
        final Context context5 = this.activity;
        String str = (String) call.argument("ad");
        byte[] bArr = (byte[]) call.argument("wav");
        if (StringUtils.isEqual(call.method, "cal") && str != null && bArr != null) {
          MediaPlayer mp = null;
          try {
            // ad goes into the cache file name as given, giving one file per distinct name.
            File file = new File(context5.getCacheDir(), "ses-" + str + ".wav");
            // avoid rewriting the same file if already cached
            if (file.length() != ((long) bArr.length)) {
              // Only lengths are compared, not contents. A missing file has length 0, so an empty
              // wav for a new name writes nothing, and the player then fails into the ses error.
              FileOutputStream stream = new FileOutputStream(file);
              try {
                stream.write(bArr);
              } catch (Throwable t) {
                KotlinHelpers.closeFinally(stream, t);
                throw t;
              }
              stream.close();
            }
            mp = new MediaPlayer();
            // The sound is tagged as voice-call signalling with a sonification content type, so it
            // plays as a call tone rather than as media.
            mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
            mp.setDataSource(file.getPath());
            // A new player is made for every call, and the completion and error listeners are
            // attached before start so they are in place when playback ends or fails.
            mp.setOnCompletionListener(new PlayerCompletionListener());
            mp.setOnErrorListener(new PlayerErrorListener());
            // prepare is synchronous on the calling thread; any exception from writing, preparing
            // or starting is answered as a ses error with its message.
            mp.prepare();
            mp.start();
            result.success(null);
            return;
          } catch (Exception exception) {
            if (mp != null) {
              mp.release();
            }
            String message = exception.getMessage();
            result.error("ses", message, null);
            return;
          }
        }
        result.notImplemented();
        return;
      }
    }
  }
}
