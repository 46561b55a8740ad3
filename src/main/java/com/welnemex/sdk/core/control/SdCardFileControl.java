/*
 * Persists small encrypted records as files on external storage: keyed settings, per-package
 * account records and per-store in-app purchase orders. Each public method needs the
 * external-storage permission and a mounted card, and otherwise returns false, an empty string or
 * null instead of throwing. File and directory names are MD5 digests of keys or configured file
 * names, except order files, which are named with the encrypted order id so that getAllIabOrder
 * can recover it. Content always goes through encryptContent on write and decryptContent on read.
 * getAccountContent, when given no package, merges every account file into AccountDbHelper and may
 * rewrite old files through saveAccountContent.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Encryption;
import com.black.tools.io.StreamUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.core.config.ConfigInitializer;
import com.welnemex.sdk.core.data.db.AccountDbHelper;
import com.welnemex.sdk.core.util.PermissionUtil;
import com.welnemex.sdk.core.util.ProtectionUtil;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * Only static helpers with no fields besides the log tag; the files on the card are the only state
 * shared between methods.
 */
public class SdCardFileControl {

        private static final String TAG = "SdCardFileHelper";

        /**
         * Returns null for null or empty input without calling ProtectionUtil, so readers treat an
         * empty file as absent; otherwise returns whatever decrypt_base64 yields.
         */
        private static String decryptContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                content = new ProtectionUtil().decrypt_base64(content);
                return content;
            }
        }

        /**
         * Mirror of decryptContent: null or empty input gives null, which is why most writers
         * check the result before calling getBytes.
         */
        private static String encryptContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                content = new ProtectionUtil().encrypt_base64(content);
                return content;
            }
        }

        /**
         * Deletes the account file at <root>/MD5(account info file name)/MD5(packageName), the
         * same path saveAccountContent writes. Returns true only when the file existed and delete
         * succeeded; a missing file, missing permission, unmounted card or an exception all give
         * false.
         */
        public static boolean clearAccountContent(Context context, String packageName) {
            boolean result = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                BlackLog.showLogD(TAG, "clear content from sd card account = " + packageName);
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    try {
                        String parentPath = Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName());
                        String filePath = parentPath + File.separator + Encryption.encodeMD5(packageName);
                        File accountFile = new File(ConfigInitializer.getSdCardRootDir(), filePath);
                        if (accountFile.exists()) {
                            result = accountFile.delete();
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Deletes the settings file <root>/MD5(keyName) written by saveContent, with the same
         * true/false rules as clearAccountContent.
         */
        public static boolean clearContent(Context context, String keyName) {
            boolean result = false;
            if (context == null || TextUtils.isEmpty(keyName)) {
                return result;
            } else {
                BlackLog.showLogD("clear content from sd card file called");
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    try {
                        File settingFile = new File(ConfigInitializer.getSdCardRootDir(), Encryption.encodeMD5(keyName));
                        if (settingFile.exists()) {
                            result = settingFile.delete();
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }
        }

        /**
         * Collects every stored order of one store into a map from order id to decrypted order
         * content. iabType is dereferenced, so it must be non-null; any name other than amazon,
         * google or onestore falls back to the Google order file name. Returns null, never an
         * empty map, when nothing readable is found.
         */
        public static HashMap<String, String> getAllIabOrder(Context context, String iabType) {
            if (context == null) {
                return null;
            } else {
                String orderListFileName = "";
                byte typeIndex = -1;
                // The hash cases only narrow the choice and the equals check confirms it, so any
                // other name leaves typeIndex at -1 and reaches the default branch below.
                switch(iabType.hashCode()) {
                    case -1414265340:
                        if (iabType.equals("amazon")) {
                            typeIndex = 1;
                        }
                        break;
                    case -1240244679:
                        if (iabType.equals("google")) {
                            typeIndex = 2;
                        }
                        break;
                    case 2020891195:
                        if (iabType.equals("onestore")) {
                            typeIndex = 0;
                        }
                }

                switch(typeIndex) {
                    case 0:
                        orderListFileName = IConfig.getSdkOneStoreOrderFileName();
                        break;
                    case 1:
                        orderListFileName = IConfig.getSdkAmazonOrderFileName();
                        break;
                    case 2:
                        orderListFileName = IConfig.getSdkGoogleOrderFileName();
                        break;
                    default:
                        orderListFileName = IConfig.getSdkGoogleOrderFileName();
                }

                String parentDirectoryPath;
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    parentDirectoryPath = Encryption.encodeMD5(orderListFileName);
                    // Orders live under the directory from getSdCardAppDir(context), not the
                    // shared root dir used for settings and accounts.
                    File parentDirectory = new File(ConfigInitializer.getSdCardAppDir(context), parentDirectoryPath);
                    if (parentDirectory.exists() && parentDirectory.isDirectory()) {
                        File[] orderFiles = parentDirectory.listFiles();
                        // listFiles gives null when the directory cannot be read, which is
                        // reported as no orders.
                        if (orderFiles == null) {
                            BlackLog.showLogD(TAG, "getAllIabOrder -> listFiles = null");
                            return null;
                        }

                        HashMap<String, String> iabOrderHashMap = new HashMap<>();
                        File[] files = orderFiles;
                        int count = orderFiles.length;

                        for(int index = 0; index < count; ++index) {
                            File orderFile = files[index];
                            // File names are the encrypted order ids with '/' stored as '_'
                            String fileName = decryptContent(orderFile.getName().replace('_', '/'));
                            // readIabOrder encrypts this id again to rebuild the path, so the
                            // lookup reaches the same file only when encrypting an id always
                            // yields the same text. Files with empty content, such as orders saved
                            // with a null rowContent, are left out of the map.
                            String iabOrder = readIabOrder(context, fileName, iabType);
                            if (!TextUtils.isEmpty(iabOrder)) {
                                iabOrderHashMap.put(fileName, iabOrder);
                            }
                        }
                        // An empty map is turned into null so callers have a single "no orders"
                        // case to test.
                        if(iabOrderHashMap.size() > 0) {
                            return iabOrderHashMap;
                        }
                    }
                }
                return null;
            }
        }

        /**
         * Reads <root>/MD5(keyName) and returns its decrypted content. Null context, empty key,
         * missing permission or a missing or empty file all leave the empty string in place, since
         * result only changes once bytes were read.
         */
        public static String getContent(Context context, String keyName) {
            String result = "";
            if (context == null || TextUtils.isEmpty(keyName)) {
                return result;
            } else {
                StringBuilder builder = new StringBuilder();
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    File settingFile = new File(ConfigInitializer.getSdCardRootDir(), Encryption.encodeMD5(keyName));
                    if (settingFile.exists() && settingFile.isFile()) {
                        FileInputStream fileInputStream = null;

                        try {
                            fileInputStream = new FileInputStream(settingFile);
                            byte[] buffer = new byte[512];
                            int len = -1;

                            // read returns -1 at end of stream; each chunk of up to 512 bytes is
                            // decoded as UTF-8 and appended before the whole text is decrypted.
                            while((len = fileInputStream.read(buffer)) > -1) {
                                builder.append(new String(buffer, 0, len, "utf-8"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeStream(fileInputStream);
                        }
                    }
                }

                if (!TextUtils.isEmpty(builder.toString())) {
                    result = decryptContent(builder.toString());
                }

                return result;
            }
        }

        /**
         * Writes signKey||packageName||record, encrypted, to <root>/MD5(account info file
         * name)/MD5(packageName). With an empty signKey the current epoch milliseconds take its
         * place, so saving package p with record u at time 1000 stores 1000||p||u, which
         * importAccountFiles later reads as save time, package and user id.
         */
        public static boolean saveAccountContent(Context context, String packageName, String record, String signKey) {
            boolean result = false;

            if (context == null) {
                return result;
            }
            if (TextUtils.isEmpty(packageName)) {
                return result;
            } else {
                if(TextUtils.isEmpty(signKey)) {
                    signKey = new Date().getTime() + "||" + packageName + "||" + record;
                } else {
                    signKey = signKey + "||" + packageName + "||" + record;
                }
                FileOutputStream writer = null;
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    String accountFilePath = Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName()) + File.separator + Encryption.encodeMD5(packageName);
                    File accountFile = new File(ConfigInitializer.getSdCardRootDir(), accountFilePath);
                    if (!accountFile.exists()) {
                        // mkdirs creates the MD5-named account directory on first save; opening
                        // the output stream fails without it.
                        accountFile.getParentFile().mkdirs();
                    }

                    try {
                        // FileOutputStream truncates an existing file, so each save replaces the
                        // previous record completely.
                        writer = new FileOutputStream(accountFile);
                        String encrypted = encryptContent(signKey);
                        if (encrypted != null) {
                            writer.write(encrypted.getBytes("utf-8"));
                        }
                        writer.flush();
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(writer);
                    }
                }

                return result;
            }
        }

        /**
         * Encrypts rowContent into <root>/MD5(keyName), overwriting earlier content; null or empty
         * content and an empty key are refused with false. context is not null-checked here and
         * goes straight to the permission check.
         */
        public static boolean saveContent(Context context, String keyName, String rowContent) {
            boolean result = false;
            if (rowContent == null || TextUtils.isEmpty(keyName)) {
                return result;
            } else {
                if (TextUtils.isEmpty(rowContent)) {
                    return result;
                } else {
                    FileOutputStream writer = null;
                    if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                        File settingFile = new File(ConfigInitializer.getSdCardRootDir(), Encryption.encodeMD5(keyName));
                        if (!settingFile.exists()) {
                            settingFile.getParentFile().mkdirs();
                        }

                        try {
                            writer = new FileOutputStream(settingFile);
                            writer.write(encryptContent(rowContent).getBytes("utf-8"));
                            writer.flush();
                            result = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeStream(writer);
                        }
                    }

                    return result;
                }
            }
        }

        /**
         * Same as saveContent but writes to a file chosen by the caller; that file needs a parent
         * path, because getParentFile is used to create directories when it does not exist yet.
         */
        public static boolean saveContentToFile(Context context, File file, String rowContent) {
            boolean result = false;
            if (rowContent == null || file == null) {
                return result;
            } else {
                if (TextUtils.isEmpty(rowContent)) {
                    return result;
                } else {
                    FileOutputStream writer = null;
                    if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }

                        try {
                            writer = new FileOutputStream(file);
                            String encrypted = encryptContent(rowContent);
                            if (encrypted != null) {
                                writer.write(encrypted.getBytes("utf-8"));
                            }

                            writer.flush();
                            result = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeStream(writer);
                        }
                    }

                    return result;
                }
            }
        }

        /**
         * Stores one order as <app dir>/MD5(store order file name)/E, where E is the encrypted
         * keyName with '/' turned into '_' so it stays a single path segment. Store selection
         * matches getAllIabOrder and readIabOrder, including the Google fallback, so all three
         * reach the same directory. A null rowContent still creates the file but leaves it empty,
         * and such an order is later skipped by getAllIabOrder.
         */
        public static boolean saveIabOrder(Context context, String keyName, String rowContent, String iabType) {
            BlackLog.showLogD("saveIabOrder start");
            boolean result = false;
            if (context == null) {
                return result;
            } else if (TextUtils.isEmpty(keyName)) {
                return result;
            } else {
                String orderListFileName = "";
                byte typeIndex = -1;
                switch(iabType.hashCode()) {
                    case -1414265340:
                        if (iabType.equals("amazon")) {
                            typeIndex = 1;
                        }
                        break;
                    case -1240244679:
                        if (iabType.equals("google")) {
                            typeIndex = 2;
                        }
                        break;
                    case 2020891195:
                        if (iabType.equals("onestore")) {
                            typeIndex = 0;
                        }
                }

                switch(typeIndex) {
                    case 0:
                        orderListFileName = IConfig.getSdkOneStoreOrderFileName();
                        break;
                    case 1:
                        orderListFileName = IConfig.getSdkAmazonOrderFileName();
                        break;
                    case 2:
                        orderListFileName = IConfig.getSdkGoogleOrderFileName();
                        break;
                    default:
                        orderListFileName = IConfig.getSdkGoogleOrderFileName();
                }

                FileOutputStream writer = null;
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    // keyName was checked non-empty above, so encryptContent returns text here and
                    // replace cannot hit a null.
                    String settingFilePath = Encryption.encodeMD5(orderListFileName) + File.separator + encryptContent(keyName).replace('/', '_');
                    File settingFile = new File(ConfigInitializer.getSdCardAppDir(context), settingFilePath);
                    if (!settingFile.exists()) {
                        settingFile.getParentFile().mkdirs();
                    }

                    try {
                        writer = new FileOutputStream(settingFile);
                        String encrypted = encryptContent(rowContent);
                        if (encrypted != null) {
                            writer.write(encrypted.getBytes("utf-8"));
                        }

                        writer.flush();
                        result = true;
                        BlackLog.showLogW(TAG, "saveIabOrder -> SDK_ORDER_ID = " + keyName + " IAB_ORDER_CONTENT = " + rowContent + " PAY_TYPE = " + iabType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(writer);
                    }
                }

                return result;
            }
        }

        /**
         * With a package name, reads and decrypts that package's account file. With an empty
         * package name the path is the account directory itself, so every file in it is merged
         * into the database by importAccountFiles and the method returns the empty string, since
         * nothing is appended to builder on that path.
         */
        public static String getAccountContent(Context context, String packageName) {
            String result = "";
            if (context == null) {
                return result;
            }
            StringBuilder builder = new StringBuilder();
            try {
                FileInputStream fileInputStream = null;
                if (PermissionUtil.isExternalPermissionGranted(context)) {
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        String parentDirPath = Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName());
                        String settingFilePath;
                        if(!TextUtils.isEmpty(packageName)) {
                            settingFilePath = parentDirPath + File.separator + Encryption.encodeMD5(packageName);
                        } else {
                            settingFilePath = parentDirPath;
                        }
                        File accountFile = new File(ConfigInitializer.getSdCardRootDir(), settingFilePath);
                        if (accountFile.exists() && accountFile.isDirectory()) {
                            importAccountFiles(context, accountFile);
                        } else if(accountFile.exists() && accountFile.isFile()) {
                            try {
                                fileInputStream = new FileInputStream(accountFile);
                                byte[] buffer = new byte[512];
                                int len = -1;
                                while((len = fileInputStream.read(buffer)) > -1) {
                                    builder.append(new String(buffer, 0, len, "utf-8"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                StreamUtils.closeStream(fileInputStream);
                            }
                        }
                    }
                } else {
                    // Missing permission is logged as an error and the empty result is returned.
                    CustomLog.showLogE(TAG, "getAccountContent Is No Permission");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(builder.toString())) {
                result = decryptContent(builder.toString());
            }
            return result;
        }

        // Each file holds "saveTime||packageName[||userId]"; records are merged into the account database.
        private static void importAccountFiles(Context context, File accountDir) {
            // Each entry is handled on its own; there is no ordering between files, so the
            // database outcome for a package depends only on save times.
            File[] files = accountDir.listFiles();

            // listFiles gives null when the path is not a readable directory, and an empty
            // directory needs no work.
            if(files == null || files.length <= 0) {
                return;
            }

            for(File file: files) {
                StringBuilder builder = new StringBuilder();

                FileInputStream fileInputStream = null;
                if (file.isFile()) {
                    try {
                        fileInputStream = new FileInputStream(file);
                        byte[] buffer = new byte[512];
                        int len = -1;
                        while ((len = fileInputStream.read(buffer)) > -1) {
                            builder.append(new String(buffer, 0, len, "utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(fileInputStream);
                    }
                }

                if (TextUtils.isEmpty(builder.toString())) {
                    return;
                }

                String decodeStr = decryptContent(builder.toString());
                if(decodeStr == null || TextUtils.isEmpty(decodeStr)) {
                    return;
                }

                // split drops trailing empty strings, so a record written as 1000||p|| with an
                // empty user id yields two parts and userId stays empty. Fewer than two parts or a
                // non-numeric first part skips only this file.
                String[] tempStr = decodeStr.split("\\|\\|");
                if (tempStr.length < 2) {
                    continue;
                }
                long saveTime;
                try {
                    saveTime = Long.parseLong(tempStr[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }
                String packageName = tempStr[1];
                String userId = "";
                if(tempStr.length == 3) {
                    userId = tempStr[2];
                }
                if(!TextUtils.isEmpty(packageName)) {
                    AccountDbHelper dbHelper = new AccountDbHelper(context);
                    if (dbHelper.hasAccount(packageName)) {
                        // The database save time is parsed back to a long; the database row is
                        // replaced only when the file is newer and strictly less than 28 days old,
                        // that is 86400 * 28 = 2,419,200 seconds before now.
                        long dbTime = Long.parseLong(dbHelper.getSaveTime(packageName));
                        if (dbTime < saveTime) {
                            if (((new Date().getTime() - saveTime) / 1000) < (86400 * 28)) {
                                // The user id is stored Base64 encoded, together with the file's
                                // save time as text, for both update and insert.
                                dbHelper.updateAccount(packageName, Base64.encode(userId.getBytes()), saveTime + "");
                            }
                        }
                    } else {
                        // An unknown package is inserted whatever the age of its record.
                        dbHelper.insertAccount(packageName, Base64.encode(userId.getBytes()), saveTime + "");
                    }
                    // Records older than 28 days are rewritten with an empty user id while keeping
                    // their original save time as signKey, so 1000||p||u becomes 1000||p|| and the
                    // file keeps its age for later imports.
                    if (((new Date().getTime() - saveTime) / 1000) > (86400 * 28)) {
                        saveAccountContent(context, packageName, "", saveTime + "");
                    }
                }
            }

        }

        /**
         * Reads and decrypts one stored order for the given store, building the path exactly as
         * saveIabOrder does. iabType must be non-null; an empty keyName points at the store
         * directory itself and returns an empty string, as does a missing file.
         */
        private static String readIabOrder(Context context, String keyName, String iabType) {
            if (context == null) {
                return "";
            } else {
                String orderListFileName = "";
                byte typeIndex = -1;
                switch(iabType.hashCode()) {
                    case -1414265340:
                        if (iabType.equals("amazon")) {
                            typeIndex = 1;
                        }
                        break;
                    case -1240244679:
                        if (iabType.equals("google")) {
                            typeIndex = 2;
                        }
                        break;
                    case 2020891195:
                        if (iabType.equals("onestore")) {
                            typeIndex = 0;
                        }
                }

                switch(typeIndex) {
                    case 0:
                        orderListFileName = IConfig.getSdkOneStoreOrderFileName();
                        break;
                    case 1:
                        orderListFileName = IConfig.getSdkAmazonOrderFileName();
                        break;
                    case 2:
                        orderListFileName = IConfig.getSdkGoogleOrderFileName();
                        break;
                    default:
                        orderListFileName = IConfig.getSdkGoogleOrderFileName();
                }

                String result = "";
                StringBuilder builder = new StringBuilder();
                // Without permission or a mounted card builder stays empty, so the method ends
                // with the empty string below.
                if (PermissionUtil.isExternalPermissionGranted(context) && "mounted".equals(Environment.getExternalStorageState())) {
                    String parentDirPath = Encryption.encodeMD5(orderListFileName);
                    String settingFilePath;
                    if(!TextUtils.isEmpty(keyName)) {
                        settingFilePath = parentDirPath + File.separator + encryptContent(keyName).replace('/', '_');
                    } else {
                        settingFilePath = parentDirPath;
                    }
                    File settingFile = new File(ConfigInitializer.getSdCardAppDir(context), settingFilePath);
                    if (settingFile.exists() && settingFile.isDirectory()) {
                        return result;
                    } else if(settingFile.exists() && settingFile.isFile()) {
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(settingFile);
                            byte[] buffer = new byte[512];
                            int len = -1;
                            while((len = fileInputStream.read(buffer)) > -1) {
                                builder.append(new String(buffer, 0, len, "utf-8"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeStream(fileInputStream);
                        }

                    } else {
                        return result;
                    }
                }
                // An empty file, such as one saved with a null rowContent, gives the empty string
                // rather than null.
                if(TextUtils.isEmpty(builder.toString())) {
                    return result;
                } else {
                    result = decryptContent(builder.toString());
                    BlackLog.showLogW(TAG, "getIabOrder -> SDK_ORDER_ID = " + keyName + " IAB_ORDER_CONTENT = " + result + " PAY_TYPE = " + iabType);
                    return result;
                }
            }
        }
    }
