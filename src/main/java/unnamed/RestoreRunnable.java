/*
 * Restores contacts, SMS and call logs from compressed files in a backup folder on external
 * storage; run() passes the flags from construction to doRestore. Bit 4 selects contacts, bit 1
 * messages and bit 2 call logs, and the parts always run in that order. Each part decompresses its
 * file into the app files directory, parses it, inserts the entries through the system content
 * providers, and deletes the temporary file. The lock, progress handler, stage and counters are
 * static, so every constructor call replaces them for all instances. Progress and the final counts
 * go to that handler as Bundles through sendProgress.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.CallLog;
import android.util.Base64;

import com.braverex.backup.BackupRestoreCompleteNotifyActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RestoreRunnable implements Runnable {
	/**
	 * Monitor shared by doRestore and sendProgress; every constructor call assigns a new object to
	 * it.
	 */
	public static Object lock;
	public static int restoreStage;

	public boolean restoreFromServer = false;
	/**
	 * Maps a sender address to its SMS thread id so each address is looked up once; a lookup
	 * result of -1 is not cached, so it is retried for the next message from that address.
	 */
	public HashMap<String, Long> threadIdCache;

	/**
	 * Static counters that the restore steps fill in and doRestore reads at the end for the
	 * completion message.
	 */
	public static int restoredSmsCount = 0;
	public static int restoredCallCount = 0;
	public static int restoredContactCount = 0;
	public int restoreFlags;

	public static RestoreRunnable instance;
	public Context context;
	public String pathSeparatorBkav = File.separator + "BKAV" + File.separator;

	public String backupDir = "";
	public String externalDir = "";
	public static MessageHandler progressHandler;

	/**
	 * Because the handler and stage are stored in static fields, the most recently built instance
	 * decides where progress from any instance is posted.
	 */
	public RestoreRunnable(Context context, int flags, MessageHandler handle, int stage, boolean onServer) {
		this.threadIdCache = new HashMap<String, Long>();

		this.context = context;
		this.restoreFlags = flags;

		RestoreRunnable.progressHandler = handle;
		RestoreRunnable.restoreStage = stage;
		this.restoreFromServer = onServer;

		RestoreRunnable.lock = new Object();
	}

	/**
	 * Synchronized on the class so concurrent calls cannot interleave while assigning instance;
	 * each call still builds and returns a new object.
	 */
	public static synchronized RestoreRunnable create(Context context, int flags, MessageHandler handle, int stage,
			boolean onServer) {
		instance = new RestoreRunnable(context, flags, handle, stage, onServer);
		return instance;
	}

	/**
	 * Returns -1 if decompression or the parse setup fails, otherwise 1, even when individual
	 * inserts fail. Decompresses to decompress.xml, parses it with SmsXmlHandler, empties the
	 * local sms table, then inserts each record into the SMS provider.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public int restoreSms(Context context, String path) {
		Uri smsUri;
		Uri sentUri = Uri.parse("content://sms/sent");
		smsUri = Uri.parse("content://sms");

		int count_sms = 0;
		String decompress = context.getFilesDir() + "/decompress.xml";

		if (BackupState.decompress(context, path, decompress, null) == -1) {
			return -1;
		}

		SAXParserFactory spf = SAXParserFactory.newInstance();
		boolean allowLog = PreferenceStore.get(context).isLogEnabled(Boolean.FALSE);
		try {
			FileInputStream fis = new FileInputStream(decompress);
			BufferedInputStream bis = new BufferedInputStream(fis);

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			SmsXmlHandler smsXmlHandler = new SmsXmlHandler();
			xr.setContentHandler(smsXmlHandler);
			try {
				xr.parse(new InputSource(bis));
			} finally {
				bis.close();
			}

			ArrayList<BlockRecord> smsList = smsXmlHandler.records;
			ContentValues values = new ContentValues();
			restoredSmsCount = 0;
			ContentResolver cr = context.getContentResolver();

			SmsDatabaseHelper smsDatabase = SmsDatabaseHelper.getInstance(context);
			SQLiteDatabase db = smsDatabase.getWritableDatabase();

			// The local sms table is emptied before loadExistingSms is called; mapId becomes true
			// only when that call returns nonzero, and only then is each record checked with
			// isDuplicate.
			try {
				db.delete("sms", null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.close();
			}

			boolean mapId = SmsDatabaseHelper.getInstance(context).loadExistingSms(context) != 0;
			boolean isDuplicated = false;
			BlockRecord smsData;
			String body;
			Uri uri;

			// With logging on, one marker message is inserted through each of the generic, sent
			// and inbox URIs before any restored data.
			if (allowLog) {
				values.clear();

				values.put("address", "BKAV_TEST");
				values.put("body", "sms");

				cr.insert(Uri.parse("content://sms"), values);

				values.clear();

				values.put("address", "BKAV_TEST");
				values.put("body", "sent");

				cr.insert(Uri.parse("content://sms/sent"), values);

				values.clear();

				values.put("address", "BKAV_TEST");
				values.put("body", "inbox");

				cr.insert(Uri.parse("content://sms/inbox"), values);
			}

			// Walks the parsed list from last to first, so messages are inserted in reverse file
			// order; count_sms counts every record reached, including duplicates and failures, and
			// drives the per-message progress (type 2).
			for (int i = smsList.size() - 1; i >= 0; i--) {
				smsData = smsList.get(i);
				count_sms++;

				// Each record has its own try, so a bad entry, such as a body that Base64.decode
				// rejects with IllegalArgumentException, is logged and skipped without stopping
				// the loop.
				try {
					sendProgress(count_sms, 2, false, 0, 0, 0);

					// Message bodies are stored Base64 without line wrapping; the decoded bytes
					// become a String in the platform default charset.
					byte[] bytes = Base64.decode(smsData.body.toString().getBytes(), Base64.NO_WRAP);
					body = new String(bytes);

					isDuplicated = false;
					if (mapId) {
						isDuplicated = SmsDatabaseHelper.getInstance(context)
								.isDuplicate(smsData.date, smsData.address);
					}

					if (isDuplicated) {
						if (allowLog) {
							AppUtils.log("restoreSms: Trung tin nhan khong chen");
						}
					} else {
						long threadId = -1;

						// Thiet lap Thread da ton tai hay chua
						String address = smsData.address;
						if (threadIdCache == null) {
							threadIdCache = new HashMap<String, Long>();
						}

						if (threadIdCache.containsKey(address)) {
							threadId = threadIdCache.get(address);
						} else {
							threadId = BackupState.getThreadId(context, address);
							if (-1 != threadId) {
								threadIdCache.put(address, threadId);
							}
						}

						values.clear();
						// A thread id of 0 or -1 is written as thread_id 0.
						if (threadId > 0) {
							values.put("thread_id", threadId);
						} else {
							values.put("thread_id", 0);
						}

						values.put("address",
								AppUtils.normalizeAddress(smsData.address));
						values.put("body", body);
						values.put("date", smsData.date);
						values.put("person", smsData.person);
						values.put("type", smsData.type);
						// Every restored message is marked read, whatever its state was in the
						// backup.
						values.put("read", true);
						try {
							uri = cr.insert(smsUri, values);
							restoredSmsCount++;
							if (allowLog) {
								AppUtils
										.log("URI BT: " + uri);
							}
						} catch (Exception e) {
							if (allowLog) {
								AppUtils
										.log("Loi  0" + e.getLocalizedMessage());
							}

							try {
								uri = cr
										.insert(sentUri, values);
								if (allowLog) {
									AppUtils
											.log("URI SS: " + uri);
								}
							} catch (Exception ex) {
								if (allowLog) {
									AppUtils
											.log("Loi 1  " + ex.getLocalizedMessage());
								}
							}
						}
					}
				} catch (Exception ex) {
					if (allowLog) {
						AppUtils.log("Loi 2  " + ex.getLocalizedMessage());
					}
				}
			}

			cr.delete(Uri.parse("content://sms/conversations/-1"), null, null);

			new File(decompress).delete();

		} catch (Exception ex) {
			if (allowLog) {
				PreferenceWriter.logError(ex, PreferenceWriter.newBuilder("Loi  3"));
			}

			ex.printStackTrace();
			return -1;
		}

		return 1;
	}

	@Override
	public void run() {
		doRestore(restoreFlags);
	}

	/**
	 * Requires a constructed instance, because it synchronizes on the static lock and posts
	 * through the static progressHandler. Progress messages carry number_restored and
	 * type_restore, and the final message carries the three totals. Type codes used in this class:
	 * 0 start, 5 preparing, 7 contacts, 6 messages, 8 call logs, 2 per SMS record, 3 per call
	 * record.
	 */
	public static void sendProgress(int data, int type, boolean finish,
									int smsRestored, int contactRestored, int callRestored) {
		synchronized (lock) {
			Message message = progressHandler.obtainMessage();

			if (!finish) {
				Bundle bundle = new Bundle();
				bundle.putInt("number_restored", data);
				bundle.putInt("type_restore", type);

				bundle.putBoolean("restore_complete", finish);
				message.setData(bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("restore_complete", finish);
				bundle.putInt("number_sms_restored", smsRestored);
				bundle.putInt("number_con_restored", contactRestored);
				bundle.putInt("number_call_restored", callRestored);
				message.setData(bundle);
			}

			progressHandler.sendMessage(message);
		}
	}

	/**
	 * Thiet lap phuc hoi du lieu
	 *
	 * @param whichData: loai du lieu muon phuc hoi ( danh ba + tin nhan +nhat
	 *                   ki)
	 */
	public final void doRestore(int whichData) {
		// The lock is held for the whole restore, and the nested sendProgress calls re-enter it on
		// the same thread, since Java monitors are reentrant.
		synchronized (lock) {
			// START
			sendProgress(0, 0, false, 0, 0, 0);
			externalDir = Environment.getExternalStorageDirectory().toString();
			backupDir = externalDir + pathSeparatorBkav;

			String path = backupDir + "BACKUP/";

			// Backups restored from the server are read from the SERVER subfolder of the same
			// BACKUP directory.
			if (restoreFromServer) {
				path = backupDir + "BACKUP/" + "SERVER/";
			}

			boolean allowLog = PreferenceStore.get(context).isLogEnabled(Boolean.FALSE);
			if (allowLog) {
				AppUtils
						.log("RestoreRunnable::doRestore: Bat dau phuc hoi: " + path);
			}

			String decompressVcf = context.getFilesDir() + "/decompress.vcf";
			sendProgress(0, 5, false, 0, 0, 0);

			// CONTACTS
			if ((whichData & 4) > 0) {
				if (allowLog) {
					AppUtils
							.log("RestoreRunnable::doRestore: Phuc hoi danh ba");
				}

				sendProgress(0, 7, false, 0, 0, 0);
				String path_Cts = path + "Cts.bkm";

				// If Cts.bkm cannot be decompressed the contact count stays 0 and no contact
				// parsing is attempted.
				if (BackupState.decompress(context, path_Cts, decompressVcf, null) != -1) {
					restoredContactCount = 0;

					Uri decompressUri = Uri.parse("file://" + decompressVcf);
					restoreVcardFile(decompressUri);

					File file = new File(decompressVcf);
					if (file.exists()) {
						file.delete();
					}
				} else {
					restoredContactCount = 0;
				}
			} else {
				restoredContactCount = 0;
			}

			// MESSAGES
			if ((whichData & 1) > 0) {
				if (allowLog) {
					AppUtils
							.log("RestoreRunnable::doRestore: Phuc hoi tin nhan");
				}
				restoredSmsCount = 0;
				sendProgress(0, 6, false, 0, 0, 0);
				String path_Mse = path + "Mse.bkm";

				// When logging is on, the SMS provider rows are dumped before and after the
				// restore so the two listings can be compared.
				if (allowLog) {
					logSmsRows();
				}

				// The result of restoreSms is ignored; a failure shows only as a low or zero
				// restoredSmsCount in the final message.
				restoreSms(context, path_Mse);

				if (allowLog) {
					logSmsRows();
				}
			} else {
				restoredSmsCount = 0;
			}

			// CALL LOGS
			if ((whichData & 2) > 0) {
				if (allowLog) {
					AppUtils
							.log("RestoreRunnable::doRestore: Phuc hoi nhat ki");
				}

				restoredCallCount = 0;
				sendProgress(0, 8, false, 0, 0, 0);

				// path is reused for the call-log file because call logs are the last part that
				// reads it.
				path = path + "Clg.bkm";
				restoreCallLog(context, path);
			} else {
				restoredCallCount = 0;
			}

			BackupRestoreCompleteNotifyActivity.completeMessage = "";
			// Sent after all selected parts finish, with each unselected part reported as 0.
			sendProgress(0, 0, true, restoredSmsCount, restoredContactCount, restoredCallCount);
		}
	}

	/**
	 * Phuc hoi danh ba cho moi version
	 */
	public final void restoreVcardFile(Uri uri) {
		// Restores contacts in two passes. The first pass reads the file as iso-8859-1 only to
		// learn its charset and version into vcardInfo. The second pass imports through a
		// VcardReader whose UriCollector records each inserted contact, and restoredContactCount
		// is set to the number of collected Uris.
		boolean allowLog = false;
		// / Chuan bi du lieu
		ContentResolver resolver = null;

		BackupState.prepareContactRestore(this.context);
		allowLog = PreferenceStore.get(context).isLogEnabled(Boolean.FALSE);
		if (allowLog) {
			AppUtils.log("RestoreRunnable::restoreFromVcardFile: Phuc hoi danh ba: " + uri);
		}

		// / Thiet lap noi dung doc file vcard
		VcardInfo vcardInfo = new VcardInfo();
		VcardReader vcardReader = null;
		String charsetOfVcard = null;

		String readIso88591 = "iso-8859-1";
		String readUnicode = "UTF-8";
		String readShift_JIS = "SHIFT_JIS";

		CountingCallbackAdapter counter;
		boolean success = false;
		VcardAbortException abort = null;
		counter = new CountingCallbackAdapter();

		// // Lan 1: doc file de xac dinh thong tin vcard
		SyncCallback callBack = new CallbackChain(Arrays.asList(new SyncCallback[]{counter, vcardInfo}));
		try {
			parseVcard(uri, readIso88591, callBack, null, true, null);
		} catch (VcardAbortException e) {
			abort = e;
			abort.printStackTrace();

			// Lan 1 bi huy: doc lai khong kem bo dem chung
			try {
				// If the first pass is aborted, it is retried with the counter alone as callback
				// and vcardInfo given to the parser directly, and this time aborts are not
				// rethrown.
				parseVcard(uri, readIso88591, counter, vcardInfo, false, null);
			} catch (VcardAbortException e2) {
				abort = e2;
				abort.printStackTrace();
			}
		}

		charsetOfVcard = vcardInfo.charset;
		// With no declared charset, version 1 maps to UTF-8, versions 2 to 4 map to SHIFT_JIS, and
		// any other version leaves the charset null.
		if (charsetOfVcard == null) {
			switch (vcardInfo.version) {
				case 1:
					charsetOfVcard = readUnicode;
					break;
				case 2:
				case 3:
					charsetOfVcard = readShift_JIS;
					break;
				case 4:
					charsetOfVcard = readShift_JIS;
					break;
				default:
					charsetOfVcard = null;
					break;
			}
		}

		List<String> importedAccounts = new ArrayList<String>();
		int vcardType = 1;
		final PrefsBase pref = PreferenceStore.get(context);

		// parseVcard stores 1 here when the main parser succeeded and 2 after falling back to
		// LegacyVcardParser, so the first pass decides which vcardType the import uses.
		if (pref.preferences.getInt("VcardVersionWhenRestore", 0) == 1) {
			vcardType = -1073741824;
		} else if (pref.preferences.getInt("VcardVersionWhenRestore", 0) == 2) {
			vcardType = -1073741823;
		}

		// / Doc file vcard
		if (null != charsetOfVcard) {
			vcardReader = new VcardReader(context,
					charsetOfVcard, charsetOfVcard, false,
					vcardType, null);
		} else {
			// With no charset known, the reader gets null charsets while the parse below still
			// reads the stream as iso-8859-1.
			charsetOfVcard = readIso88591;
			vcardReader = new VcardReader(context,
					null, null,
					false, vcardType, null);
		}

		resolver = context.getContentResolver();

		UriCollector collector = new UriCollector(resolver);
		vcardReader.handlers.add(collector);

		// Thuc hien doc noi dung file
		try {
			success = parseVcard(uri, charsetOfVcard, vcardReader, vcardInfo, false, null);
			if (!success) {
				// An unsuccessful parse returns before counting, leaving restoredContactCount at
				// the 0 set by doRestore.
				return;
			}
		} catch (VcardAbortException e) {
			abort = e;
			abort.printStackTrace();
		}

		// The count is still taken after an abort, so contacts inserted before the abort are
		// reported.
		ArrayList<Uri> importedUris = collector.uris;
		restoredContactCount = importedUris.size();
	}

	/**
	 * Phuc hoi danh ba
	 */
	public final boolean parseVcard(Uri uri, String charset, SyncCallback callBack, VcardInfo vcardInformation,
							   boolean throwExceptionAtFailure, List<String> failureUris) throws VcardAbortException {
		// Returns true only when a parser finishes. First tries VcardParser and stores 1 under
		// VcardVersionWhenRestore. On VcardVersionException it reopens the stream, clears a
		// VcardReader's current entry and decoder so nothing from the failed attempt carries over,
		// and retries with LegacyVcardParser, storing 2. A second version failure becomes
		// AppException. IOException, VcardException and AppException all return false, and the
		// last two add the uri to failureUris when that list is given. A VcardAbortException is
		// rethrown only when throwExceptionAtFailure is true.
		InputStream is = null;

		ContentResolver resolver = context.getContentResolver();
		PrefsBase pref = PreferenceStore.get(context);
		VcardParser vcardParser = null;
		boolean retryToParse = true;

		try {
			is = resolver.openInputStream(uri);

			vcardParser = new VcardParser(vcardInformation);

			pref.preferences.edit().putInt("VcardVersionWhenRestore", 1).commit();

			try {
				vcardParser.parse(is, charset, callBack, false);
			} catch (VcardVersionException e2) {
				e2.printStackTrace();
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (callBack instanceof VcardReader) {
					VcardReader vcardReader = (VcardReader) callBack;
					vcardReader.current = null;
					vcardReader.decoder = new VcardCodec.Decoder();
				}
				is = resolver.openInputStream(uri);

				try {
					vcardParser = new LegacyVcardParser();
					pref.preferences.edit().putInt("VcardVersionWhenRestore", 2).commit();
					vcardParser.parse(is, charset, callBack, false);
				} catch (VcardVersionException e) {
					throw new AppException("vCard with unspported version.");
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.getMessage();
			retryToParse = false;
		} catch (VcardException e) {
			if (e instanceof VcardAbortException) {
				if (throwExceptionAtFailure) {
					throw (VcardAbortException) e;
				}
			}

			if (null != failureUris) {
				failureUris.add(uri.toString());
			}

			retryToParse = false;
		} catch (AppException e) {
			e.printStackTrace();
			if (null != failureUris) {
				failureUris.add(uri.toString());
			}

			retryToParse = false;
		}

		return retryToParse;
	}

	/**
	 * Phuc hoi nhat ki cuoc goi cho moi version
	 */
	public int restoreCallLog(Context context, String path) {

		// Reads the decompressed file as records of eight lines: number, date, type, duration,
		// new, name, numbertype, numberlabel, where the text "null" means null or 0. Example: 16
		// lines give two records, and 19 lines give two records plus three ignored lines. Returns
		// 1 on success and -1 if decompression or reading fails. A malformed number line throws
		// NumberFormatException, which stops the loop and returns -1 while earlier inserts stay.
		// The temporary file is deleted in every case.
		if (PreferenceStore.get(context).isLogEnabled(Boolean.FALSE)) {
			AppUtils.log("RestoreRunnable::restoreCall: Phuc hoi nhat ki cuoc goi ");
		}

		int count = -1;
		String decompress = context.getFilesDir() + "/decompress.bmh";

		if (BackupState.decompress(context, path, decompress, null) == -1) {
			return -1;
		}

		try (BufferedReader inputStream = new BufferedReader(new FileReader(decompress))) {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			String data = null;
			int i = 0;

			String number = null;
			long date = 0, duration = 0;
			int type = 0;
			int isNew = 0;
			String name = null;
			String numbertype = null;
			String numberlabel = null;

			while ((data = inputStream.readLine()) != null) {
				switch (i % 8) {
					case 0:
						number = data.equals("null") ? null : data;
						break;
					case 1:
						date = data.equals("null") ? 0 : Long.valueOf(data);
						break;
					case 2:
						type = data.equals("null") ? 0 : Integer.valueOf(data);
						break;
					case 3:
						duration = data.equals("null") ? 0 : Long.valueOf(data);
						break;
					case 4:
						isNew = data.equals("null") ? 0 : Integer
								.valueOf(data);
						break;
					case 5:
						name = data.equals("null") ? null : data;
						break;
					case 6:
						numbertype = data.equals("null") ? null : data;
						break;
					case 7:
						numberlabel = data.equals("null") ? null : data;
						break;

					default:
						break;
				}

				// A record is complete only once its eighth line has been read, so inserts happen
				// then.
				if (i % 8 == 7) {
					Cursor cursor;

					// Progress reports how many calls have been inserted so far, before this
					// record is handled.
					sendProgress(restoredCallCount, 3, false, 0, 0, 0);
					cursor = cr.query(CallLog.Calls.CONTENT_URI, null,
							"number=? and date=?",
							new String[]{number == null ? "null" : number, String.valueOf(date)}, null);

					if (cursor != null) {
						// A call is inserted only when no existing row has the same number and
						// date, so restoring the same backup twice adds nothing the second time.
						if (cursor.getCount() == 0) {

							values.clear();
							values.put("number", number);
							values.put("date", date);
							values.put("duration", duration);
							values.put("type", type);
							values.put("new", isNew);
							values.put("name", name);
							values.put("numbertype", numbertype);
							values.put("numberlabel", numberlabel);

							cr.insert(CallLog.Calls.CONTENT_URI, values);
							restoredCallCount++;

						}
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				i++;
			}

			count = 1;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			new File(decompress).delete();
		}

		return count;
	}

	/**
	 * Logs every row from BackupState.querySms, reading columns by position as id, thread id,
	 * date, body and type, so it depends on that query's column order.
	 */
	public void logSmsRows() {
		Cursor c = BackupState.querySms(context);

		int count = 0;

		while (c.moveToNext()) {
			count++;

			String id = c.getString(0);
			long thread_id = c.getLong(1);
			long date = c.getLong(2);
			String body = c.getString(3);
			int type = c.getInt(4);

			AppUtils
					.log("STT " + count + " ADD: " + id + " PERSI\u1eccN: "
							+ thread_id + "DATE " + date + " BODY " + body + " TYPE " + type);
		}

		c.close();
	}
}
