package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupWindowManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.PhotoUtils;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.login.UploadAvatarTask;
import com.elnoren.study.account.AccountFilter;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AvatarUploadFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult matches to tell whether the camera, the album or the
     * crop step is returning.
     */
    private static final int REQUEST_CAPTURE = 0xFF01;
    private static final int REQUEST_ALBUM = 0xFF02;
    private static final int REQUEST_CROP = 0xFF03;

    private static final int THUMBNAIL_SIZE = 180;
    /**
     * Used as both the crop output width and height with a 1:1 aspect, so a camera photo ends up
     * at most 1024 by 1024.
     */
    private static final int MAX_IMAGE_SIZE = 1024;

    protected Activity activity;
    protected Handler handler;

    /**
     * Set by takePhoto before the camera starts, because the camera writes to this file through
     * EXTRA_OUTPUT and the result intent is not read for a path.
     */
    protected File cameraFile;

    private PopupWindow optionsPopup;
    private UploadAvatarTask uploadTask;
    /**
     * Returned by PhotoUtils.cropImage and read back when REQUEST_CROP returns; it stays null
     * until a camera capture has been cropped.
     */
    private File cropFile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the toasts, intents and content queries below; handler is created here on the
        // attaching thread.
        this.activity = activity;
        handler = new Handler();
    }

    /**
     * Builds the popup once: it is focusable, fills the screen and has a transparent background,
     * and it is registered with PopupWindowManager.
     */
    private void initOptionsPopup() {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pw_avatar_options, null);
        optionsPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        optionsPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        optionsPopup.setOutsideTouchable(false);
        optionsPopup.setAnimationStyle(R.style.popup_window);
        PopupWindowManager.getInstance().register(optionsPopup);

        // Tapping the full-screen backdrop view dismisses the popup, since outside touches are
        // turned off.
        popView.findViewById(R.id.parent)
                .setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (optionsPopup != null && optionsPopup.isShowing()) {
                            optionsPopup.dismiss();
                        }
                    }
                });

        TextView tvTakePhoto = popView.findViewById(R.id.tvTakePhoto);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // takePhoto and chooseLocalImage hide the popup themselves, so these two listeners
                // don't call hideOptions.
                takePhoto();
            }
        });

        TextView tvChooseLocalImage = popView.findViewById(R.id.tvChooseLocalImage);
        tvChooseLocalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLocalImage();
            }
        });

        // 【大图】
        TextView tvViewOriginalImage = popView.findViewById(R.id.tvViewOriginalImage);
        tvViewOriginalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOptions();
                viewOriginalImage();
            }
        });

        // 【取消】
        TextView tvViewCancel = popView.findViewById(R.id.tvViewCancel);
        tvViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOptions();
            }
        });
    }

    /**
     * Builds the popup on first use, then centers it over rootView; getView is null before the
     * view exists or after it is destroyed, so this must run while the view is alive.
     */
    protected void showOptions() {
        if (optionsPopup == null) {
            initOptionsPopup();
        }

        View rootView = getView().findViewById(R.id.rootView);
        optionsPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    protected void hideOptions() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    private void takePhoto() {
        hideOptions();

        // A null photo directory means no usable storage; the toast is shown and cameraFile is
        // left as it was.
        String path = PhotoUtils.getPhotoDir();
        if (path == null) {
            ToastUtil.showToast(activity, R.string.no_sdcard);
            return;
        }

        // Names the file with the current millisecond time, so each capture gets a fresh file.
        cameraFile = new File(path, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void chooseLocalImage() {
        hideOptions();

        // Asks AlbumActivity for at most one image with cropping on; its cut path comes back as
        // the cutImagePath extra. Any exception is only logged, and nothing is started.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, AlbumActivity.class);
            intent.putExtra("imgMaxSize", 1);
            intent.putExtra("albumChooseModle", 0);
            intent.putExtra("crop", true);
            getActivity().startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void viewOriginalImage() {
        // getCurrentAccount is used without a null check, so an account must be current here.
        String picUrl = AccountManager.peekInstance().getCurrentAccount().getPic();
        if (StringUtils.isEmpty(picUrl)) {
            ToastUtil.showToast(activity, R.string.msg_you_haven_t_upload_picture);
            return;
        }

        // Addresses containing "photo.example" are mapped by AvatarUrlUtils; all others get size
        // parameters appended to the stored address's query.
        String imageUrl = picUrl.contains("photo.example")
                ? com.elnoren.mobile.group.AvatarUrlUtils.getOriginalUrl(picUrl)
                : com.elnoren.mobile.group.GroupUtils.withQuery(picUrl, "w=1024&h=1024");

        Intent intent = new Intent(activity, UserAvatarViewerActivity.class);
        Bundle args = new Bundle();
        intent.putExtra("args", args);
        args.putString("imageUrl", imageUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (cameraFile == null || !cameraFile.exists()) {
                    return;
                }
                // The captured file goes on to a 1:1 crop; its result returns under REQUEST_CROP,
                // and cropFile records where it will be written.
                cropFile = PhotoUtils.cropImage(activity, Uri.fromFile(cameraFile).toString(), 1, 1, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE, REQUEST_CROP);
                return;

            case REQUEST_ALBUM:
                if (data != null) {
                    // The album has already cropped the image, so its path goes straight to
                    // handleImagePath with no crop step.
                    String cutImagePath = data.getStringExtra("cutImagePath");
                    if (StringUtils.isEmpty(cutImagePath)) {
                        return;
                    }

                    handleImagePath(cutImagePath);
                }
                return;

            case REQUEST_CROP:
                // Only cropFile is used; the contents of data are not read, though a null data
                // still stops the upload.
                if (data == null || cropFile == null) return;
                Uri cropImageUri = Uri.fromFile(cropFile);
                if (cropImageUri == null) return;
                handleImagePath(cropImageUri.toString());
                return;
        }
    }

    private void handleImagePath(String originalImagePath) {
        String imagePath = originalImagePath;

        if (originalImagePath.startsWith("content://")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(Uri.parse(originalImagePath),
                    proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                }
                cursor.close();
            }
        } else if (originalImagePath.startsWith("file://")) {
            imagePath = imagePath.substring("file://".length());
        }

        // The DATA column can hold null or blank, which is reported as a failed upload.
        if (imagePath == null || imagePath.trim().equals("")) {
            showMessage(getString(R.string.upload_photo_faild_with_net_error), false);
            return;
        }

        onImageResolved(imagePath);
    }

    /**
     * Hook between path resolution and upload; the default passes the path straight on, and a
     * subclass may override it to act on the path first.
     */
    protected void onImageResolved(String imagePath) {
        onImageSelected(imagePath);
    }

    protected void onImageSelected(String imagePath) {
        if (imagePath == null) {
            return;
        }
        uploadAvatar(imagePath);
    }

    private void uploadAvatar(String imagePath) {
        // Without a login, a fixed not-logged-in toast is shown and no task is created.
        if (!AccountManager.peekInstance().isLoggedIn()) {
            ToastUtil.showToast(activity, "您还没有登录");
            return;
        }

        // Each call replaces uploadTask, so onDestroyView can cancel only the latest upload.
        uploadTask = new UploadAvatarTask(activity);
        uploadTask.setCallback(new TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onUpdateProgress(Object progress) {
                // The cast requires the task to report progress as Integer values.
                int intProgress = (int) progress;
                onUploadProgress(intProgress);
            }

            @Override
            public void onPostExecute(final Object result) {
                // When isFinishing is true, neither the message nor the account update happens.
                if (isFinishing()) {
                    return;
                }

                final TMsg message = (TMsg) result;
                // A result of 1 means success, and getMsg then holds the new picture address.
                if (message.getResult() == 1) {
                    showMessage(getString(R.string.upload_photo_success), true);

                    AccountManager accountManager = AccountManager.peekInstance();
                    // The filter writes the new address into each account it is given and accepts
                    // it, so every account the manager offers gets the new picture.
                    accountManager.updateAccountIfMatches(new AccountFilter() {
                        @Override
                        public boolean matches(Account account) {
                            account.setPic((String) message.getMsg());
                            return true;
                        }
                    });
                } else {
                    showMessage(message.getErrorMsg(), false);
                }
            }
        });

        // Task arguments are positional: the current account's uid first, then the local image
        // path.
        uploadTask.execute(new String[]{
                AccountManager.peekInstance().getCurrentAccount().getUid(), imagePath
        });
    }

    /**
     * Copies the whole source through a channel transfer. Errors are only logged, so dst may be
     * missing or partial afterwards. The nested finally blocks close each channel even when
     * closing its stream throws.
     */
    public static void copyFile(File src, File dst) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close failures are ignored
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                } finally {
                    if (inputChannel != null) {
                        try {
                            inputChannel.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                } finally {
                    if (outputChannel != null) {
                        try {
                            outputChannel.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in galleries; null is ignored.
     */
    private void notifyMediaScanner(File file) {
        if (file == null) return;

        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
        activity.sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An unfinished upload is cancelled along with the view, because its callback posts
        // messages and updates the account through this fragment.
        if (uploadTask != null && !uploadTask.isFinished()) {
            uploadTask.cancel(true);
        }
    }

    /**
     * Default hooks do nothing; subclasses override them to show progress and result messages.
     */
    protected void onUploadProgress(int progress) {
        // do nothing..
    }

    protected void showMessage(String msg, boolean success) {
        // do nothing..
    }
}
