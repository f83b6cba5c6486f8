/*
 * Wraps a speech synthesizer and a speech recognizer that are built from one Context. The
 * constructor creates both engines, gives the synthesizer fixed voice settings and loads
 * recognizer settings from a private preferences file. synthetizeInSilence speaks text and
 * stopPlayVoice stops it. voiceSearch toggles recognition: it stops listening if a session is
 * active, or starts one whose results are parsed, stored by their sn value, joined and passed to
 * the caller's listener. onDestroy stops and releases both engines, so it belongs at the end of
 * the object's use.
 */
package com.android.rundriver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceUtils {
	private SpeechSynthesizer mSynthesizerPlayer;

	private SpeechRecognizer recognizer;
	private RecognizerDialog mIatDialog;

	private SharedPreferences mSharedPreferences;

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	public VoiceUtils(Context context) {
		// init
		mSynthesizerPlayer = SpeechSynthesizer.createSynthesizer(context,
				new InitListener() {

					@Override
					public void onInit(int arg0) {
					}
				});

		// setTextParam runs right after the synthesizer is created, so every later startSpeaking
		// call uses the xiaoyan voice at speed 50 and volume 50.
		setTextParam();

		recognizer = SpeechRecognizer
				.createRecognizer(context, new InitListener() {

					@Override
					public void onInit(int arg0) {
					}
				});

		// The preferences must be loaded before setParam, which reads each recognizer setting from
		// them and falls back to defaults such as "mandarin", "4000" and "1000" when a key is
		// missing.
		mSharedPreferences = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		setParam();

	}

	/**
	 * 设置合成参数
	 */
	private void setTextParam() {
		// 设置合成参数
		mSynthesizerPlayer.setParameter("voice_name", "xiaoyan");
		mSynthesizerPlayer.setParameter("speed", "50");
		mSynthesizerPlayer.setParameter("volume", "50");
	}

	/**
	 * 播放文本转语音
	 * 
	 * @param text
	 *            要朗读的文本
	 */
	public void synthetizeInSilence(String text) {
		mSynthesizerPlayer.startSpeaking(text, new SynthesizerPlayerAdapter());
	}

	/**
	 * 
	 * stopPlayVoice:(停止播放语音)
	 * 
	 */
	public void stopPlayVoice() {
		if (mSynthesizerPlayer != null) {
			mSynthesizerPlayer.stopSpeaking();
		}
	}

	/**
	 * 参数设置
	 * 
	 */
	public void setParam() {
		// 清空参数
		recognizer.setParameter("params", null);

		// 设置听写引擎
		recognizer.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		recognizer.setParameter("result_type", "json");

		String language = mSharedPreferences.getString(
				"iat_language_preference", "mandarin");
		// A stored value of "en_us" selects English with no accent. Any other value, including the
		// default "mandarin", selects zh_cn and is passed on as the accent.
		if (language.equals("en_us")) {// 设置语言
			recognizer.setParameter("language", "en_us");
		} else {
			recognizer.setParameter("language", "zh_cn");
			recognizer.setParameter("accent", language);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		recognizer.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "0"));

		// 设置听写音频保存路径（外部存储）
		recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
				+ "/iflytek/wavaudio.pcm");

		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		recognizer.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
	}

	/**
	 * 监听返回的语音文本
	 * 
	 */
	public interface OnVoiceListener {
		void onVoice(String source);
	}

	/**
	 * 
	 * voiceSearch:(语音输入搜索)
	 * 
	 * @param context
	 * @param listener
	 *            识别结果回调
	 * 
	 */
	public void voiceSearch(final Context context,final OnVoiceListener listener) {
		if (recognizer != null) {
			// The same call either starts or stops listening, so one button can drive both
			// actions.
			if (recognizer.isListening()) {
				stopVoice();// 如果正在识别语音，则停止
			} else {
				// 开始语音识别
				recognizer.startListening(new RecognizerListener() {

					@Override
					public void onVolumeChanged(int arg0) {
						System.out.println("onVolumeChanged");
					}

					@Override
					public void onResult(RecognizerResult results,
							boolean islast) {
						// Every result, partial or final, is merged into the accumulated text.
						// islast is not checked, so the listener may be called several times in
						// one session.
						printResult(results, listener);
					}

					@Override
					public void onEvent(int arg0, int arg1, int arg2,
							Bundle arg3) {
						System.out.println("onEvent");
					}

					@Override
					public void onError(SpeechError arg0) {
						System.out.println("onError");
					}

					@Override
					public void onEndOfSpeech() {
						System.out.println("onEndOfSpeech");
					}

					@Override
					public void onBeginOfSpeech() {
						System.out.println("onBeginOfSpeech");
					}
				});
			}
		}

	}

	/**
	 * 
	 * stopVoice:(停止语音识别)
	 * 
	 */
	public void stopVoice() {
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}

	/**
	 * 
	 * printResult:(将返回的json对象格式化)
	 * 
	 * @param results
	 * @param listener
	 * 
	 */
	private void printResult(RecognizerResult results, OnVoiceListener listener) {
		// The recognized words come from parseIatResult, and the raw JSON is parsed a second time
		// below only to read sn.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString gives an empty string when sn is absent. If parsing throws, sn stays null
			// and the text is stored under a null key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Pieces are keyed by sn, so a repeated sn replaces its earlier piece in place.
		// LinkedHashMap keeps insertion order, so sn 1 "你好" followed by sn 2 "世界" joins as "你好世界".
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		if (null != listener) {
			// The listener receives all the text gathered so far, not just the newest piece.
			listener.onVoice(resultBuffer.toString());
		}
	}

	public void onDestroy() {
		if (null != mSynthesizerPlayer) {
			// Playback is stopped before destroy so the engine is released while idle.
			mSynthesizerPlayer.stopSpeaking();
			mSynthesizerPlayer.destroy();
		}
		if (null != recognizer) {
			// 退出时释放连接
			recognizer.cancel();
			// The cancel call above ends any active session before destroy releases the
			// recognizer.
			recognizer.destroy();
		}
	}
}
