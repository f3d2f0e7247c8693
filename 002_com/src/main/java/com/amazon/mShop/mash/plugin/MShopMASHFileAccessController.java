package com.amazon.mShop.mash.plugin;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MShopMASHFileAccessController {
    private static final MShopMASHFileAccessController instance =
            new MShopMASHFileAccessController();

    public static MShopMASHFileAccessController getInstance() {
        return instance;
    }

    private Map<String, Map<String, Integer>> mCommandAccessInfo;
    private final MShopMASHFileAccessConfigParser mConfigParser;

    private MShopMASHFileAccessController() {
        createCommandMaps();
        mConfigParser = new MShopMASHFileAccessConfigParser();
    }

    private void createCommandMaps() {
        mCommandAccessInfo = new HashMap<>();

        mCommandAccessInfo.put("FileTransfer.upload", ImmutableMap.of("FileRead", 0));
        mCommandAccessInfo.put(
                "FileTransfer.download", ImmutableMap.of("FileWrite", 1));
        mCommandAccessInfo.put("File.write", ImmutableMap.of("FileWrite", 0));
        mCommandAccessInfo.put("File.truncate", ImmutableMap.of("FileWrite", 0));
        mCommandAccessInfo.put("File.remove", ImmutableMap.of("FileWrite", 0));
        mCommandAccessInfo.put(
                "File.removeRecursively", ImmutableMap.of("FileWrite", 0));
        mCommandAccessInfo.put("File.readAsText", ImmutableMap.of("FileRead", 0));
        mCommandAccessInfo.put(
                "File.readAsDataURL", ImmutableMap.of("FileRead", 0));
        mCommandAccessInfo.put(
                "File.readAsArrayBuffer", ImmutableMap.of("FileRead", 0));
        mCommandAccessInfo.put(
                "File.readAsBinaryString", ImmutableMap.of("FileRead", 0));
        mCommandAccessInfo.put(
                "File.copyTo", ImmutableMap.of("FileRead", 0, "FileWrite", 1));
        mCommandAccessInfo.put(
                "File.moveTo", ImmutableMap.of("FileRead", 0, "FileWrite", 1));
    }

    /**
     * @param requestUrl url which is driving the MASH function execution and initiating the file
     *     access request.
     * @param command name of the command. ex: 'File.write'
     * @param rawArgs json list representing String arguments passed to the mash function.
     * @return true if the file access command is allowed. false otherwise.
     */
    public boolean isFileAccessCommandAllowed(String requestUrl, String command, String rawArgs) {
        if (requestUrl == null) return false;

        if ("FileTransfer.upload".equals(command)) {
            return isFileAccessCommandAllowedForUpload(requestUrl, rawArgs);
        } else if (!isFileAccessCommand(command)) {
            return true;
        }

        try {
            JSONObject fileAccessConfig = mConfigParser.getConfig();
            if (fileAccessConfig == null) return false;

            Map<String, Integer> allowedCommandInfos = mCommandAccessInfo.get(command);
            for (Map.Entry<String, Integer> commandInfo : allowedCommandInfos.entrySet()) {
                String type = commandInfo.getKey();
                String filePath = getStringFromArgs(commandInfo.getValue(), rawArgs);
                if (filePath == null) return false;

                JSONArray fileAccessRules = fileAccessConfig.getJSONArray(type);
                if (!isUrlAllowed(requestUrl, filePath, fileAccessRules)) return false;
            }
        } catch (Exception e) {
            // We log silently to nexus via MShopMashPluginManager and deny the file access
            // action when there is an error in the file access controller.
            return false;
        }

        return true;
    }

    /**
     * @param command name of the command. ex: 'File.write'
     * @return true if it is a file access command which is supported by the file access controller.
     */
    public boolean isFileAccessCommand(String command) {
        return mCommandAccessInfo.containsKey(command);
    }

    /**
     * @param requestUrl url which is driving the MASH function execution and initiating the file
     *     access request.
     * @param rawArgs json list representing String arguments passed to the mash function.
     * @return true if the file access command is allowed. false otherwise.
     */
    private boolean isFileAccessCommandAllowedForUpload(String requestUrl, String rawArgs) {
        try {
            JSONObject fileAccessConfig = mConfigParser.getConfig();
            if (fileAccessConfig == null) return false;

            String filePath = getStringFromArgs(0, rawArgs);
            String destinationUrl = getStringFromArgs(1, rawArgs);
            if (filePath == null || destinationUrl == null) return false;

            JSONArray uploadAccessRules = fileAccessConfig.getJSONArray("Upload");
            if (!isUrlAllowedForUpload(requestUrl, filePath, destinationUrl, uploadAccessRules))
                return false;
        } catch (Exception e) {
            // We log silently to nexus via MShopMashPluginManager and deny the file access
            // action when there is an error in the file access controller.
            return false;
        }

        return true;
    }

    /**
     * @param requestUrl url which is driving the MASH function execution and initiating the file
     *     access request.
     * @param filePath file path involved in the file access. ex: /data/user/0/.../test.txt
     * @param authorizedFileAccess rules for allowed file access patterns.
     * @return true if the file access is allowed given rules. false otherwise.
     */
    private boolean isUrlAllowed(String requestUrl, String filePath, JSONArray authorizedFileAccess)
            throws Exception {

        for (int i = 0; i < authorizedFileAccess.length(); i++) {
            JSONObject access = authorizedFileAccess.getJSONObject(i);
            if (!requestUrl.matches(access.getString("urlRegex"))) continue;
            if (isFilePathAllowed(filePath, access.getJSONArray("filePathRegex"))) return true;
        }

        return false;
    }

    /**
     * @param filePath file path involved in the file access. ex: /data/user/0/.../test.txt
     * @param filePathRegex regex containing allowed file patterns which file access can be
     *     performed on.
     * @return true if the file path provided in the mash function is in the allowed list of file
     *     paths in access config rules.
     */
    private boolean isFilePathAllowed(String filePath, JSONArray filePathRegex) throws Exception {
        for (int i = 0; i < filePathRegex.length(); i++) {
            if (filePath.matches(filePathRegex.getString(i))) return true;
        }

        return false;
    }

    /**
     * @param idx index of the needed argument.
     * @param rawArgs json list representing all String arguments passed to the mash function.
     * @return the single string argument in the list at idx, or null if the arguments cannot be
     *     read or there is no string argument at idx.
     */
    private String getStringFromArgs(Integer idx, String rawArgs) throws JSONException {
        if (rawArgs == null || idx == null) return null;

        JSONArray filePathJson;
        try {
            filePathJson = new JSONArray(rawArgs);
        } catch (JSONException e) {
            return null;
        }
        Object filePathObj = filePathJson.opt(idx);
        return filePathObj instanceof String ? ((String) filePathObj) : null;
    }

    /**
     * @param requestUrl url which is driving the MASH function execution and initiating the file
     *     access request.
     * @param filePath file path involved in the file access. ex: /data/user/0/.../test.txt
     * @param destinationUrl url where the file will be uploaded to.
     * @param authorizedFileAccess rules for allowed file access patterns.
     * @return true if the file access is allowed given rules. false otherwise.
     */
    private boolean isUrlAllowedForUpload(
            String requestUrl,
            String filePath,
            String destinationUrl,
            JSONArray authorizedFileAccess)
            throws Exception {
        for (int i = 0; i < authorizedFileAccess.length(); i++) {
            JSONObject access = authorizedFileAccess.getJSONObject(i);
            if (!requestUrl.matches(access.getString("urlRegex"))) continue;

            JSONArray filePathRegex = access.getJSONArray("filePathRegex");
            JSONArray destinationUrlRegex = access.getJSONArray("destinationUrlRegex");
            if (isFilePathAllowed(filePath, filePathRegex)
                    && isDestinationUrlAllowed(destinationUrl, destinationUrlRegex)) return true;
        }

        return false;
    }

    /**
     * @param destinationUrl url where the file will be uploaded to.
     * @param destinationUrlRegex regex containing allowed url patterns the file can be
     *     uploaded to.
     * @return true if the destination url is within allowed list in access config rules.
     */
    private boolean isDestinationUrlAllowed(String destinationUrl, JSONArray destinationUrlRegex)
            throws Exception {
        for (int i = 0; i < destinationUrlRegex.length(); i++) {
            if (destinationUrl.matches(destinationUrlRegex.getString(i))) return true;
        }

        return false;
    }
}
