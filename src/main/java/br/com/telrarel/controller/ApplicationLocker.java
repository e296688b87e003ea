package br.com.telrarel.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.telrarel.activity.PincodeManagerActivity;
import br.com.telrarel.activity.UnlockPincodeActivity;
import br.com.telrarel.gen.GBUser;

import java.util.Arrays;
import java.util.Date;

public class ApplicationLocker implements Application.ActivityLifecycleCallbacks {
    
	/**
     * Default time out to lock application again when not used in seconds        
     */
    public final static int DEFAULT_TIMEOUT = 2;
    
    private GBUser mUser;
    private Application mCurrentApp;
    private Date mLostFocusDate;
    
	/**
     * Time out to lock application again when not used in seconds
     */
    protected int lockTimeOut = DEFAULT_TIMEOUT;
    
    /**
     * Activities that shall be excluded from the Password Lock functionality
     */
    protected String[] appLockDisabledActivities = new String[]{};
    
    public ApplicationLocker(Application app) {
    	mCurrentApp = app;
    	
    	//Gets the logged in user to fetch his pincode
        mUser = UserController.getInstance(mCurrentApp).getUser();
	}
    
    public void setDisabledActivities(String[] disabledActs) {
        appLockDisabledActivities = disabledActs;
    }

    public String[] getDisabledActivities() {
        return appLockDisabledActivities;
    }
    
    public void enable() {
        if (isPasswordLocked()) {
        	mCurrentApp.unregisterActivityLifecycleCallbacks(this);
            mCurrentApp.registerActivityLifecycleCallbacks(this);
        }
    }
    
    public void disable() {
    	mUser = null;
        mCurrentApp.unregisterActivityLifecycleCallbacks(this);
    }
    
    /**
     * Forces locking by faking the last time on focus to null    
     */
    public void forcePasswordLock() {
        mLostFocusDate = null;
    }
    
    /**
     * Verifies the given pin code and resets last focus time to now
     * 
     * @param password
     * @return true if given pin is accepted, false otherwise
     */
    public boolean verifyPassword(String password) {
    	boolean result = false;
    	
    	if (mUser == null) {
    		mUser = UserController.getInstance(mCurrentApp).getUser();
    	}
    	
        if (mUser != null && mUser.getPin() != null && mUser.getPin().equals(password)) {
            mLostFocusDate = new Date();
            result = true;
        }
        return result;
    }
    
    /**
     * Whenever a 4 character pin/password code is set application will be locked
     * and will ask to unlock
     * 
     * @return true if application is locked
     * false otherwise
     */
    public boolean isPasswordLocked() {
    	if (mUser == null) {
    		mUser = UserController.getInstance(mCurrentApp).getUser();
    	}
    	
        return mUser != null && 
        		!TextUtils.isEmpty(mUser.getPin()) &&
        		mUser.getPin().length() == 4;
    }
    
    /**
     * Sets the password that will lock application
     * 
     * @param password pass code to unlock application
     * @return true if new pin has been set
     */
    public boolean setPassword(String password) { 
    		UserController userController = UserController.getInstance(mCurrentApp);
    		userController.setPincode(password);
    		
            return true;
    }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}
	
    @Override
    public void onActivityDestroyed(Activity activity) {
            
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!(activity.getClass() == UnlockPincodeActivity.class)) {
        	mLostFocusDate = new Date();
        }
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
       
    	try {
			boolean mIsRequiredToEnterBackOffice = (activity.getClass() != UnlockPincodeActivity.class);
			
			if ((mIsRequiredToEnterBackOffice)) {
				if (appLockDisabledActivities == null || 
						!Arrays.asList(appLockDisabledActivities).contains(activity.getClass().getName())) {
					
					GBUser user = UserController.getInstance(activity).getUser();
					
					if (mustShowUnlockScreen()) {
						
					Intent i;
							
							String currentPincode = user.getPin();
							
							i = new Intent(activity.getApplicationContext(), UnlockPincodeActivity.class);
							
							if (!currentPincode.contains("0")) {
								
								String newPin = updatePincode(currentPincode);
								user.setPin(newPin);
								user.update();
								
							} else {
								//Forces pincode change
								i = new Intent(activity.getApplicationContext(), PincodeManagerActivity.class);
								i.putExtra(PincodeManagerActivity.OPTION, 2);
								i.putExtra("FORCE_CHANGE_PASSWORD", true);
							}
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.getApplication().startActivity(i);
						}
					}
			} 
		} catch (Exception e) {
				e.printStackTrace();
			}
    }
    
    /**
     * Replaces each digit of the current pincode with a letter
     * (0 becomes a, 1 becomes b, ... 9 becomes j).
     * 
     * @param currentPincode
     * @return UpdatedPinCode
     */
    private String updatePincode(String currentPincode) {
    	String newPincode = currentPincode.replaceAll("0", "a");
		newPincode = newPincode.replaceAll("1", "b");
		newPincode = newPincode.replaceAll("2", "c");
		newPincode = newPincode.replaceAll("3", "d");
		newPincode = newPincode.replaceAll("4", "e");
		newPincode = newPincode.replaceAll("5", "f");
		newPincode = newPincode.replaceAll("6", "g");
		newPincode = newPincode.replaceAll("7", "h");
		newPincode = newPincode.replaceAll("8", "i");
		newPincode = newPincode.replaceAll("9", "j");
		return newPincode;
	}

	/**
     * Checks if the application must request the pincode screen to the user
     * 
     * @return {Boolean} True if must show, otherwise false.
     */
    private boolean mustShowUnlockScreen() {
    	
    	TutorialController controller = new TutorialController(mCurrentApp);
        boolean isVideoTutorialEnabled = controller.isEnable(TutorialController.YOUTUBE_TUTORIAL_ACTIVATED, false);
    	
    	if (isPasswordLocked() && !isVideoTutorialEnabled) {
    		if (mLostFocusDate == null) {
    			return true;
    		} else {
    			
    			int currentTimeOut = lockTimeOut;
                lockTimeOut = DEFAULT_TIMEOUT;

    			Date now = new Date();
    			long now_ms = now.getTime();
    			long lost_focus_ms = mLostFocusDate.getTime();
    			
    			int secondsPassed = (int) ((now_ms - lost_focus_ms) / 1000);
    			
    			if(Math.abs(secondsPassed) >= currentTimeOut){
    				mLostFocusDate = null;
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                    Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
            
    }
}
