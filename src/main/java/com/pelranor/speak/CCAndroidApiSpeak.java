/*
 * Takes sound-recording commands, posts them to a Handler, and runs them as start or stop
 * operations on the shared CCAudioRecorder. Init must run first because it creates the handler
 * that SpeakCommand posts to. That Handler binds to the looper of the thread that calls Init. A
 * start deletes any existing file at the given path, sets the file and size limit, and launches
 * prepareAudio. A stop only asks the recorder to end, and the recorder's thread later reports
 * progress through the native nativeSpeakNotice.
 */
package com.pelranor.speak;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class CCAndroidApiSpeak {

	/*命令: game_sound_record_start game_sound_record_stop
	 *参数1: strFileNameFull 文件名带路径
	 *参数2: strMaxSize 限制大小
	 * */
	private static Handler m_handler;   
	
	/**
	 * These are message ids passed as iMsgId to nativeSpeakNotice.
	 */
	public static int SPEAK_NOTICE_SWING  = 1;
	public static int SPEAK_NOTICE_PRE_OK = 2;
	public static int SPEAK_NOTICE_STOP = 3;
	public static int SPEAK_NOTICE_FINISH = 4;
	
	private static Activity m_mainActivity = null;
	public static void Init(Activity mainActivity){
		m_handler =  new ApiSpeakHandler();	
		m_mainActivity = mainActivity;
	}
	
	public static String SpeakCommand(String strCommand, String strFileNameFull, String strMaxSize, String param4, String param5)
	{
		
		Message message = new Message();
		// ApiSpeakHandler acts only on what == 1.
		message.what = 1;
		message.obj = new CCSpeakParamInfo(strCommand, strFileNameFull, strMaxSize, param4, param5);
		m_handler.sendMessage(message);
		
		
		// This returns before the command has run, so "1" says nothing about the outcome.
		return "1";
	}
	
	public static String SpeakCommandInner(String strCommand, String strFileNameFull, String strMaxSize, String param4, String param5) {
		System.out.println("SpeakCommandInner:"+strCommand);
		
		if(strCommand.equalsIgnoreCase("game_sound_record_start"))
		{
			// A start that arrives while a recording is still active is ignored.
			if(!CCAudioRecorder.GetInstance().IsStop())
			{
				System.out.println("error m_recorder not stop");
				return "1";
			}
			System.out.println("strFileNameFull:"+strFileNameFull);
			File rawfile = new File(strFileNameFull); 
	        if (rawfile.exists() && rawfile.isFile()) { 
	            rawfile.delete(); 
	        }  
	        CCAudioRecorder.GetInstance().SetFile(strFileNameFull);
	        // strMaxSize must be a decimal integer, or parseInt throws NumberFormatException. The
	        // limit is compared with the number of encoded AAC bytes.
	        CCAudioRecorder.GetInstance().SetSoundSizeLimit(Integer.parseInt(strMaxSize));
			CCAudioRecorder.GetInstance().prepareAudio();
		}
		else if(strCommand.equalsIgnoreCase("game_sound_record_stop"))
		{
			// StopRecord only clears the recording flag, and the worker thread finishes and sends
			// its notices asynchronously.
			if(!CCAudioRecorder.GetInstance().IsStop())
			{
				CCAudioRecorder.GetInstance().StopRecord();
			}
		}
		
		
		
		return "1";
	}
	
	
	public native static void nativeSpeakNotice(int iMsgId, String strMsg);	
	
	public static void onStop() {
		// This runs directly on the caller's thread without the handler, and the stop branch
		// ignores the empty arguments.
		SpeakCommandInner("game_sound_record_stop", "", "", "", "");
	}

	public static void onPause() {
		SpeakCommandInner("game_sound_record_stop", "", "", "", "");
	}

		
	
	public static class  ApiSpeakHandler  extends Handler{
		@Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 if (msg.what ==  1) {
				 CCSpeakParamInfo param = (CCSpeakParamInfo)msg.obj;
				   
				 CCAndroidApiSpeak.SpeakCommandInner(param.P1, param.P2, param.P3, 
						 param.P4, param.P5);
			 }
		}
		
	}
}
