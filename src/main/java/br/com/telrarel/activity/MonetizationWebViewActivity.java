/*
 * Shows a web page, whose URL comes from the MONETIZATION_URL extra, in a WebView with JavaScript
 * and DOM storage and no cache, and answers the page's file inputs with a fresh camera photo. When
 * the page asks for a file, the pending ValueCallback is stored and an empty private file is
 * created. Camera apps get write access to that file through a FileProvider uri. onActivityResult
 * then hands the photo's file uri, or null, to the callback. While the camera is open the activity
 * is listed with the application as disabled, and onResume removes it again.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.aplication.TelraRelApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MonetizationWebViewActivity extends AbstractWebViewActivity{

	public static final String MONETIZATION_URL = "MONETIZATION_URL";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	/**
	 * Shared by createImageFile and deleteInternalFiles; changing it in only one of them would
	 * stop old photos from being deleted.
	 */
	private static final String MONETIZATION_FILE_PREFIX = "MONETIZATION_";
	/**
	 * Request code for the camera launch; onActivityResult passes every other code to the
	 * superclass.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1002;
	/**
	 * Must match a FileProvider authority registered for this app whose paths cover the files
	 * directory, or getUriForFile throws IllegalArgumentException.
	 */
	private static final String FILE_PROVIDER_AUTHORITY = "br.com.telrarel.fileprovider";

	private WebView mWebView;
	private Button mBack;
	private Button mForward;
	/**
	 * file: uri string of the latest photo file. It is reported when the camera returns no data
	 * uri.
	 */
	private String mCameraPhotoPath;
	/**
	 * Callback for the page's pending file request. Each one is answered once, with an array or
	 * null, and then cleared.
	 */
	private ValueCallback<Uri[]> mFilePathArrayCallback;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view);
		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 setSupportActionBar(toolbar);
		 ActionBar actionBar = getSupportActionBar();
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 actionBar.setTitle("");
		 getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(
	                android.R.color.transparent)));
		mWebView = (WebView) findViewById(R.id.webview_container);
		View buttons = findViewById(R.id.webview_buttons);
		// The navigation container and the accept button are hidden, so the back and forward
		// listeners below have no visible button here.
		buttons.setVisibility(View.GONE);
		findViewById(R.id.webview_accept_button).setVisibility(View.GONE);
		mBack = (Button)findViewById(R.id.webview_back);
		mForward  = (Button)findViewById(R.id.webview_forward);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		mForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});
	}

	@Override
	protected WebView getWebView() {
		return mWebView;
	}

	@Override
	protected AbstractWebViewClient getAbstractWebViewClient(WebView mWebView) {
		return new AbstractWebViewClient(this);
	}

	@Override
	protected WebChromeClient getWebChromeClient(WebView mWebView) {
		return webChromeClient;
	}
	
	 private WebChromeClient webChromeClient = new WebChromeClient() {
	        @Override
	        public boolean onShowFileChooser(
	                WebView webView, ValueCallback<Uri[]> filePathCallback,
	                WebChromeClient.FileChooserParams fileChooserParams) {
	            // Double check that we don't have any existing callbacks
	            if (mFilePathArrayCallback != null) {
	                // An earlier request is answered with null so the page is not left waiting on
	                // it.
	                mFilePathArrayCallback.onReceiveValue(null);
	            }
	            mFilePathArrayCallback = filePathCallback;
	            // handleFileChoose always returns true, so this activity, not the WebView, owns
	            // the callback and must answer it.
	            return handleFileChoose();
	        }
	        
	    };
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    	if (requestCode != FILECHOOSER_RESULTCODE) {
	    		super.onActivityResult(requestCode, resultCode, intent);
	    	} else if (mFilePathArrayCallback != null) {
	            Uri[] results = null;

	            // Check that the response is a good one
	            if (resultCode == RESULT_OK) {
	                // Because EXTRA_OUTPUT is set, the camera writes into the file and usually
	                // returns no data uri, so the stored photo path is used instead.
	                if (intent == null || intent.getDataString() == null) {
	                    // If there is not data, then we may have taken a photo
	                    if (mCameraPhotoPath != null) {
	                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
	                    }
	                } else {
	                    String dataString = intent.getDataString();
	                    if (dataString != null) {
	                        results = new Uri[]{Uri.parse(dataString)};
	                    }
	                }
	            } else {
	            	// On cancel or failure results stays null, and the page receives an empty
	            	// selection.
	            	Toast.makeText(this, getString(R.string.take_photo_error), Toast.LENGTH_LONG).show();
	            }

	            // Cleared after answering so a later result or chooser cannot answer the same
	            // request twice.
	            mFilePathArrayCallback.onReceiveValue(results);
	            mFilePathArrayCallback = null;
	        }
	    }
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	((TelraRelApplication)getApplication()).removeDisabledActivity(this.getClass().getName());
	    }
	    
	    private File createImageFile() throws IOException {
	        // Create an image file name
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        String imageFileName = MONETIZATION_FILE_PREFIX + timeStamp + ".jpeg";
	        
	        // This creates an empty private file in the app's files directory. The stream is closed
	        // right away, so the camera app, through the grant in handleFileChoose, is the only writer.
	        FileOutputStream fos = openFileOutput(imageFileName, MODE_PRIVATE);
        	fos.close();
        	File image = new File(getFilesDir(), imageFileName);
	        mCameraPhotoPath = "file:" + image.getAbsolutePath();
	        return image;
	    }
	    
	    @Override
	    protected void setupWebView(WebView webView) {
	    	webView.getSettings().setJavaScriptEnabled(true);
	        String featureUrl = getIntent().getStringExtra(MONETIZATION_URL);
	        webView.getSettings().setDomStorageEnabled(true);
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webView.loadUrl(featureUrl);
	        webView.clearCache(true);
	    }
	    
	    private boolean handleFileChoose() {
	    	PackageManager pm = getPackageManager();
	    	// Both a camera feature and an app that resolves ACTION_IMAGE_CAPTURE are required;
	    	// otherwise the error branch below runs.
	    	boolean hasCameraFeature = (pm != null 
	    			&& pm.hasSystemFeature(PackageManager.FEATURE_CAMERA));
	    	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	boolean didResolveActivity = takePictureIntent.resolveActivity(getPackageManager()) != null;
	    	
	    	// Create the File where the photo should go
            File photoFile = null;
            
            if (hasCameraFeature && didResolveActivity) {
                try {
                	// On IOException photoFile stays null, which sends the flow to the error
                	// branch with a null intent.
                	photoFile = createImageFile();
                	takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("MainActivity", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = "file:"+photoFile.getAbsolutePath();
                    // The camera writes the private file through the app's FileProvider, which
                    // lets only the camera apps granted here write to that one file.
                    Uri photoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
                    // The file is private to this app, so write access is granted to each package
                    // that can handle the capture intent.
                    for (ResolveInfo camera : pm.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        grantUriPermission(camera.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                	takePictureIntent = null;
                }
            } else {
            	takePictureIntent = null;
            }

            if (takePictureIntent != null) {
            	// adiciona a activity na lista de desabilitadas
            	((TelraRelApplication)getApplication()).addDisableActivity(this.getClass().getName());
            	// Launch the camera
                startActivityForResult(takePictureIntent, FILECHOOSER_RESULTCODE);
            } else {
            	// Error path: the page gets a null selection at once, and then its
            	// onFileChooseError JavaScript function is called.
            	Toast.makeText(this, getString(R.string.take_photo_error), Toast.LENGTH_LONG).show();
            	if (mFilePathArrayCallback != null) {
            		mFilePathArrayCallback.onReceiveValue(null);
            		mFilePathArrayCallback = null;
            	}
            	// Posted so the script runs after onShowFileChooser has returned rather than
            	// inside the callback.
            	mWebView.post(new Runnable() {
					
					@Override
					public void run() {
						mWebView.loadUrl("javascript:onFileChooseError()");	
					}
				});
            }
            // True even on failure, since the callback has already been answered with null.
            return true;
    }
	    
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	deleteInternalFiles();
	    }
	    
	    private void deleteInternalFiles() {
	    	File dir = getFilesDir();
	    	File[] dirFiles = dir.listFiles();
	    	// Only MONETIZATION_ files are removed, including photos left by earlier runs; other
	    	// files in the directory are kept.
	    	for (int i = 0; i < dirFiles.length; i++) {
	    		File currentFile = dirFiles[i];
	    		if (currentFile.getName().startsWith(MONETIZATION_FILE_PREFIX)) {
	    			currentFile.delete();
	    		}
	    	}
	    }
	    
}
