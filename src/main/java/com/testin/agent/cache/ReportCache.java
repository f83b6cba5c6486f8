/*
 * Buffers monitoring records, stores them in files under a Testin folder, and hands them to tasks
 * on a one-thread executor. addRecord attaches iacs and tacs snapshots to each record and queues a
 * FlushTask once the buffer exceeds 20. saveToLastFile appends to a single Lastsave file and
 * queues an UploadTask when it reaches the size limit and the foreground and Wi-Fi settings allow.
 * sendCacheFile posts a file's content to the report URL and deletes the file.
 */
package com.testin.agent.cache;

import com.testin.agent.core.AgentConfig;
import com.testin.agent.core.AgentLogger;
import com.testin.agent.model.SubApmData;
import com.testin.agent.report.common.BaseCache;
import com.testin.agent.report.common.ReportSender;
import com.testin.agent.report.common.UploadThreadFactory;
import com.testin.agent.report.AgentConstants;
import com.testin.agent.util.AgentUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportCache extends BaseCache {
	String cacheDir;
	private String lastSavePath;
	private static ReportCache instance;
	List pendingRecords;

	private ReportCache() {
		
		this.pendingRecords = new ArrayList();
		
		init();
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; its constructor also
	 * creates the folder and starts the Initializer.
	 */
	public static synchronized ReportCache getInstance() {
		if (instance == null) {
			instance = new ReportCache();
      }
      return instance;
	}

	// Temp cache files are sent as they are; other files are wrapped as subapm data first.
	final synchronized void sendCacheFile(String filepath) {
		String fString = AgentUtils.readFile(filepath);
		// A file that reads as null or empty is neither sent nor deleted.
		if (fString != null && fString.length() > 0) {
			if (filepath.contains("Tcache_")) {
				new ReportSender().send(AgentConstants.reportUrl, fString, true);
				new File(filepath).delete();
         } else {
        	 SubApmData subApmData = new SubApmData("subapm", System.currentTimeMillis());
        	 // If parsing fails, nothing is sent and the file is kept.
        	 if (subApmData.parse(fString)) {
        		 new ReportSender().send(AgentConstants.reportUrl, subApmData.serialize(), true);
				 new File(filepath).delete();
            }
         }
		}
	}

  private void init() {
    this.cacheDir = AgentConstants.rootPath + "/Testin";
    this.lastSavePath = this.cacheDir + "/Lastsave";
    File cacheFolder = new File(this.cacheDir);
    if (!cacheFolder.exists()) {
      cacheFolder.mkdir();
    }
    Initializer.getInstance().start();
	}

	final synchronized boolean saveToLastFile(String record) {
		boolean result = true;
		File lastSaveFile = getLastSaveFile();
		// Opens in append mode, so records build up in the Lastsave file across calls. A write
		// error returns false before the size check.
		try (FileWriter fileWriter = new FileWriter(this.lastSavePath, true)) {
			fileWriter.write(record);
		} catch (IOException e) {
			AgentLogger.log(e);
			return false;
		}
		// The length is read after the write, so the test sees the new size. An upload is queued
		// on every call while the file is at or over the limit.
		if (lastSaveFile.length() >= CacheLimits.MAX_FILE_SIZE) {
			uploadInBackground(lastSaveFile.getAbsolutePath());
		}
		return result;
	}

	private String addTimeStats(String record) {
		long tm = System.currentTimeMillis();
		try {
			JSONObject json = new JSONObject(record); 

			// Example: a record with "tm":1000 has its snapshots collected for 1000. A missing or
			// zero tm falls back to the current time.
			if (json.has("tm") && 0 != json.getLong("tm")) 
{
				tm = json.getLong("tm");
				}
				json.put("iacs", new JSONArray(AgentConfig.iacsCollector.collect(tm)));
				json.put("tacs", new JSONArray(AgentConfig.tacsCollector.collect(tm)));
			record = json.toString();
      }
      catch (Exception e)
      {
         AgentLogger.log(e);
      }
      // If the record is not valid JSON, the error is logged and the record is returned unchanged.
      return record;
   }

	public synchronized void addRecord(String record) {
		String recordWithState = addTimeStats(record);
		this.pendingRecords.add(recordWithState);
		// The flush is queued once the 21st record is buffered. This method does not clear the
		// list.
		if (this.pendingRecords.size() > 20) {
			flushRecords();
		}
	}

	public ExecutorService getExecutor() {
		// Created lazily with one thread, so flush and upload tasks run one at a time in
		// submission order.
		if (this.executor == null) {
			this.executor = Executors.newFixedThreadPool(1);
		}
		return this.executor;
	}

	public synchronized boolean saveToTempFile(String record) {
		boolean result = true;
		// Each call normally creates a new file named by the current millisecond; two calls in the
		// same millisecond append to the same file. The Tcache_ prefix is what sendCacheFile
		// checks for.
		String fPath = this.cacheDir + "/Tcache_" + System.currentTimeMillis();

		try (FileWriter fileWriter = new FileWriter(fPath, true)) {
			fileWriter.write(record);
		} catch (IOException e) {
			AgentLogger.log(e);
			result = false;
		}
		return result;
	}

	public synchronized void flushRecords() {
		Thread task = new UploadThreadFactory().newThread(new FlushTask(this));
		if (getExecutor() != null) {
			getExecutor().execute(task);
		}
	}

	public synchronized void uploadInBackground(String filePath) {
		
		// An upload is queued only when background reporting is allowed or the app is in the
		// foreground. When the Wi-Fi-only setting is on, it also needs Wi-Fi; otherwise nothing is
		// queued.
		if (AgentConfig.settings.isReportOnBack() || AgentConfig.isForeground) {
			
			if (AgentUtils.isWifiConnected() || !AgentConfig.settings.isReportOnlyWifi()) {
				
				Thread task = new UploadThreadFactory().newThread(new UploadTask(this, filePath));
				
				if (getExecutor() != null) {
					getExecutor().execute(task);
				}
			}
		}
	}

	public synchronized File getLastSaveFile() {
		File lastSaveFile = new File(this.lastSavePath);

		// Creates an empty file when it is missing; if creation fails, null is returned.
		if (!lastSaveFile.exists()) {
			try {
				lastSaveFile.createNewFile();
			} catch (IOException e) {
				AgentLogger.log(e);
				lastSaveFile = null;
			}
		}

		return lastSaveFile;
}
 }
