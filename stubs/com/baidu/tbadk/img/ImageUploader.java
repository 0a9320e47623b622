// Stand-in for the host's picture uploader: POSTs the file to the server's upload address.
package com.baidu.tbadk.img;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.TbadkCoreApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ImageUploader {
    private final String from;

    public ImageUploader(String from) {
        this.from = from;
    }

    /**
     * Blocking; run it off the main thread. Sends the file's bytes as application/octet-stream to
     * SERVER_ADDRESS + "c/s/uploadGraffiti?from=..." and reads the JSON answer
     * {"error_code","error_msg","pic_id","width","height"}. Null when the file can't be read or
     * the request fails. The two flags are not used.
     */
    public ImageUploadResult uploadImage(ImageFileInfo info, boolean flag1, boolean flag2) {
        if (info == null || info.getFilePath() == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = Files.readAllBytes(Paths.get(info.getFilePath()));
            String url = TbConfig.SERVER_ADDRESS + "c/s/uploadGraffiti?from=" + URLEncoder.encode(String.valueOf(from), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            String account = TbadkCoreApplication.getCurrentAccount();
            if (account != null) {
                connection.setRequestProperty("Cookie", "account=" + account);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, count);
                }
            }
            JSONObject json = new JSONObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
            ImageUploadResult result = new ImageUploadResult();
            result.error_code = json.optInt("error_code");
            result.error_msg = json.optString("error_msg");
            String picId = json.optString("pic_id");
            if (picId.length() > 0) {
                result.picInfo = new UploadedImageInfo(picId, json.optInt("width"), json.optInt("height"));
            }
            return result;
        } catch (Exception e) {
            BdLog.e("uploadImage: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
