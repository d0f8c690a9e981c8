/*
 * Shows one WorkFIle full screen and can save it to external storage. newInstance puts the file
 * into the arguments, onViewCreated reads it back, and setView loads its uri into the PhotoView
 * with Glide. When the uri contains "mp4", a play overlay also appears and opens PlayVideo. A long
 * press starts SavePicture, and confirming in SavePicture or SaveVideo calls setSaveVideo.
 * setSaveVideo creates a progress dialog and then downloads on an AsyncTask; m_handler later
 * closes that dialog. The dialog fields and file1 are shared state: they are written before the
 * task starts and are read by the task callbacks and the handler.
 */
package com.example.administrator.bangya.work.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.SavePicture;
import com.example.administrator.bangya.tintdialog_box_class.SaveVideo;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.PlayVideo;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.administrator.bangya.work.Interface.OnBackPressedFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.king.photo.zoom.PhotoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageenlargeFragment extends Fragment implements OnBackPressedFragment {
       private PhotoView photoView;
         private View view;
    private AlertDialog dialog;
    private TextView dialogText;
    private ProgressBar digpro;
    private ImageView digimage;
    private File file1;

    private ProgressBar progressBar;
         private SavePicture savePicture;
         private SaveVideo saveVideo;
         private ImageView imageView;
    private WorkFIle workFIle;
    /**
     * The file is stored as a Serializable argument rather than in a field, so it is still
     * available when the fragment is recreated from its arguments.
     */
    public static ImageenlargeFragment newInstance(WorkFIle workFile) {
        ImageenlargeFragment newFragment = new ImageenlargeFragment();

        Bundle args = new Bundle();
        args.putSerializable("WorkFIle", workFile);
        newFragment.setArguments(args);


        return newFragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          view = inflater.inflate(R.layout.fragment_image2,container,false);
        photoView = view.findViewById(R.id.image);
        progressBar = view.findViewById(R.id.progressbar);
        imageView = view.findViewById(R.id.image4);
        // workFIle is read at click time; it is assigned in onViewCreated, after this listener is
        // attached.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PlayVideo.class);
                intent.putExtra("url",workFIle.uri);
                intent.putExtra("name",workFIle.name);
                startActivity(intent);
            }
        });


        savePicture = new SavePicture(getActivity(),photoView,getLayoutInflater());
        saveVideo = new SaveVideo(getActivity(),photoView,getLayoutInflater());
        // Both save helpers send their confirmation to setSaveVideo, so pictures and videos are
        // saved by the same download code.
        saveVideo.setFujiandeleteCall(new FujiandeleteCall() {
            @Override
            public void queding() {
                setSaveVideo();

            }
        });
        savePicture.setFujiandeleteCall(new FujiandeleteCall() {
            @Override
            public void queding() {
                setSaveVideo();

            }
        });

        ((Workorder_fujian_image)new Workorder_fujian_image()).setOnBackPressedFragment(this);
        // Returning true consumes the long press, so PhotoView does not also treat it as a click.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                savePicture.start();

                return true;
            }
        });




        return view;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // workFIle has to be set before setView, which reads its uri straight away.
        workFIle= (WorkFIle) getArguments().getSerializable("WorkFIle");
        setView();
    }

    public void setView(){
        System.out.println("加载图片=======");
        // Any uri that contains "mp4" anywhere, not only at the end, takes this branch and gets
        // the play overlay.
        if (workFIle.uri.contains("mp4")){
            progressBar.setVisibility(View.VISIBLE);



            Glide.with(getActivity())
                    .load(workFIle.uri)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide still puts the result or error on
                        // the target; they only hide the spinner.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
            imageView.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.VISIBLE);

            Glide.with(getActivity())
                    .load(workFIle.uri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .priority(Priority.LOW)
                    .into(photoView);
            imageView.setVisibility(View.GONE);



    }}
    /**
     * The target path is the external storage directory plus "/ExampleApp/" plus the last segment
     * of the name. For example, the name "docs/a.jpg" saves to ".../ExampleApp/a.jpg". If that
     * file already exists, only a toast is shown and no dialog or download starts.
     */
    public void setSaveVideo() {


        final String path = Environment.getExternalStorageDirectory().getPath()+ "/"+"ExampleApp";
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last directory level; its result is not checked.
            file.mkdir();
        }
        String file2 = path +"/"+ fileName();
        // Kept in a field because message 2 in m_handler passes this file to the media scanner.
        file1 = new File(file2);
        if (file1.exists()){
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().
                    getString(R.string.yibaocun));
        }
        else{


            // The dialog has to exist before execute, because onProgressUpdate and onPostExecute
            // write into its views.
            tintDialog(MyApplication.getContext().
                    getString(R.string.baocunzhong));

            new AsyncTask<String, String, Integer>() {


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                // Returns 1 when downloaded, 0 when the file already exists, -1 on failure
                @Override
                protected Integer doInBackground(String... params) {
                    // The directory and file are checked again on the background thread; if the
                    // file appeared since setSaveVideo checked, the task returns 0.
                    File file = new File(path);

                    if (!file.exists()) {
                        file.mkdir();
                    }

                    final String file2 = path +"/"+ fileName();
                    long total = 0;
                    InputStream is = null;
                    OutputStream os = null;
                    int count = 0;
                    int fileLength = 0;
                    File file1 = new File(file2);
                    if (!file1.exists()) {
                        try {
                            URL u = new URL(workFIle.uri);
                            URLConnection urlConnection = u.openConnection();
                            urlConnection.connect();
                            // getContentLength returns -1 when the server sends no length. In that
                            // case no progress is published, and the final length check passes
                            // with -1 ≤ total, so the result is 1.
                            fileLength = urlConnection.getContentLength();
                            is = new BufferedInputStream(u.openStream(), 8192);
                            file1.createNewFile();
                            os = new FileOutputStream(file1);
                            byte[] bytes = new byte[1024];
                            while ((count = is.read(bytes)) != -1) {
                                total += count;
                                if (fileLength > 0) {
                                    // The 100L keeps the product in long, so large files do not
                                    // overflow. For example, total 512000 of fileLength 1024000
                                    // publishes "50".
                                    publishProgress("" + (int) (100L * total / fileLength));
                                }
                                os.write(bytes, 0, count);
                            }
                            os.flush();
                            os.close();
                            is.close();
                        } catch (Exception e) {
                            return -1;
                        } finally {
                            // Each stream is closed again in finally, so a failed copy releases
                            // both; exceptions from a second close are ignored.
                            try { if (os != null) os.close(); } catch (Exception ignored) { }
                            try { if (is != null) is.close(); } catch (Exception ignored) { }
                        }
                        // An exception anywhere above is reported as -1, and so is a copy that
                        // ends short of fileLength or a fileLength of 0.
                        if (fileLength == 0 || total < fileLength) {
                            return -1;
                        }
                        return 1;
                    } else {
                        return 0;
                    }
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    super.onProgressUpdate(values);
                    // The percentage from publishProgress is appended to the in-progress text, so
                    // the dialog reads that text followed by, for example, "50%".
                    dialogText.setText(MyApplication.getContext().
                            getString(R.string.baocunzhong)+values[0]+"%");
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    // -1 shows the failure text and closes the dialog after 1500 ms. 0 and 1 show
                    // the same success image and text, then use message 2 after 500 ms to scan the
                    // file and close the dialog.
                    switch (integer) {
                        case -1:
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);

                            dialogText.setText(MyApplication.getContext().
                                    getString(R.string.baocunshibai));
                        // The partial file is deleted so that a later attempt downloads again
                        // instead of taking the already-saved toast branch.
                        new File(path+"/"+ fileName()).delete();
                        m_handler.sendEmptyMessageDelayed(1,1500);
                            break;
                        case 0:
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);

                            digimage.setImageResource(R.mipmap.chenggong);
                            dialogText.setText(MyApplication.getContext().
                                    getString(R.string.baocunchenggong));
                            m_handler.sendEmptyMessageDelayed(2, 500);


                            break;
                        case 1:
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);

                            digimage.setImageResource(R.mipmap.chenggong);
                            dialogText.setText(MyApplication.getContext().
                                    getString(R.string.baocunchenggong));
                            m_handler.sendEmptyMessageDelayed(2, 500);

                            break;
                    }
                }
            }.execute();
        }
    }

    /**
     * Returns the text after the last "/". For example, "a/b/c.mp4" gives "c.mp4". An empty name
     * gives "", and so does a name made only of slashes, because split then returns an empty
     * array.
     */
    private String fileName() {
        String[] s = workFIle.name.split("/");
        return s.length == 0 ? "" : s[s.length - 1];
    }

    /**
     * The dialog cannot be dismissed by the user; only m_handler closes it. Its text, image and
     * progress views are kept in fields for the download task.
     */
    private void tintDialog(String s){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(getContext()).setView(view).show();

        Window window = dialog.getWindow();

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is 57% of the display width, truncated: a display 1080 px wide gives
        // 615 px.
        lp.width = (int) (display.getWidth() * 0.57);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);


        dialogText = view.findViewById(R.id.text2);
        digimage = view.findViewById(R.id.imageto);
        digpro = view.findViewById(R.id.reg_req_code_gif_view);
        dialogText.setText(s);

    }
    /**
     * Message 1 closes the dialog if it exists. Message 2 broadcasts a media scan of file1 so the
     * saved file becomes visible to media apps, then closes the dialog. Message 3 only shows the
     * success toast.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            }else if(msg.what == 2){
                Uri uri = Uri.fromFile(file1);
                MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                dialog.dismiss();
            }else if(msg.what == 3){
                    Utils.showShortToast(MyApplication.getContext(),
                  MyApplication.getContext().getString(R.string.baocunchenggong));


            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });




    @Override
    public void onBackPressed() {

    }
}
