/*
 * Builds the HTTP request for the getServiceParameters call from a getServiceParametersRequest.
 * marshall sets the service name, the X-Amz-Target operation header and JSON content headers on a
 * POST, then writes a JSON body holding the clientVersion and deviceInfo objects. Only non-null
 * values are written: a null nested object drops its key and a null property drops that property,
 * so a request with neither object set yields the body {}. The finished text becomes the request
 * content, with Content-Length given in UTF-8 bytes.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.services.testdrive.model.ClientVersion;
import com.amazonaws.services.testdrive.model.DeviceInfo;
import com.amazonaws.services.testdrive.model.getServiceParametersRequest;
import com.amazonaws.transform.Marshaller;
import com.amazonaws.util.StringInputStream;
import com.amazonaws.util.json.JSONWriter;

import java.io.StringWriter;

/**
 * getServiceParametersRequest Marshaller
 */

public class getServiceParametersRequestMarshaller implements
        Marshaller<Request<getServiceParametersRequest>, getServiceParametersRequest> {

    /**
     * A null request is rejected up front with AmazonClientException; any failure while writing
     * the body is also rethrown as AmazonClientException with the cause attached.
     */
    public Request<getServiceParametersRequest> marshall(
            getServiceParametersRequest getServiceParametersRequest) {
        if (getServiceParametersRequest == null) {
            throw new AmazonClientException(
                    "Invalid argument passed to marshall(...)");
        }

        Request<getServiceParametersRequest> request = new DefaultRequest<getServiceParametersRequest>(
                getServiceParametersRequest, "TestDriveService");
        String target = "com.amazon.testdrive.TestDriveService.getServiceParameters";
        request.addHeader("X-Amz-Target", target);

        // The body is declared UTF-8, the same encoding used below to count its bytes for
        // Content-Length.
        request.addHeader("content-type", "application/json; charset=UTF-8");
        request.addHeader("accept", "application/json");
        request.addHeader("content-encoding", "amz-1.0");
        request.setHttpMethod(HttpMethodName.POST);

        try {
            StringWriter stringWriter = new StringWriter();
            JSONWriter jsonWriter = new JSONWriter(stringWriter);

            // Opens the top-level object; each nested object opened below is closed before the
            // final endObject, keeping the writer's nesting balanced.
            jsonWriter.object();

            if (getServiceParametersRequest != null) {
                ClientVersion clientVersion = getServiceParametersRequest
                        .getClientVersion();
                if (clientVersion != null) {
                    // The key and its object are written together only when clientVersion is set,
                    // so the body never carries a clientVersion key without an object.
                    jsonWriter.key("clientVersion");

                    jsonWriter.object();
                    // Each property is written only when set, so a ClientVersion with just locale
                    // set becomes an object with only a locale key, and one with nothing set
                    // becomes an empty object.
                    if (clientVersion.getClientType() != null) {
                        jsonWriter.key("clientType").value(
                                clientVersion.getClientType());
                    }
                    if (clientVersion.getApkVersion() != null) {
                        jsonWriter.key("apkVersion").value(
                                clientVersion.getApkVersion());
                    }
                    if (clientVersion.getLocale() != null) {
                        jsonWriter.key("locale").value(
                                clientVersion.getLocale());
                    }
                    if (clientVersion.getCustomerId() != null) {
                        jsonWriter.key("customerId").value(
                                clientVersion.getCustomerId());
                    }
                    if (clientVersion.getCountry() != null) {
                        jsonWriter.key("country").value(
                                clientVersion.getCountry());
                    }
                    jsonWriter.endObject();
                }
            }

            if (getServiceParametersRequest != null) {
                DeviceInfo deviceInfo = getServiceParametersRequest
                        .getDeviceInfo();
                if (deviceInfo != null) {
                    // deviceInfo follows clientVersion in the body and follows the same rule:
                    // omitted entirely when null.
                    jsonWriter.key("deviceInfo");

                    jsonWriter.object();
                    // As with clientVersion, each device property is written only when it is
                    // non-null.
                    if (deviceInfo.getDeviceType() != null) {
                        jsonWriter.key("deviceType").value(
                                deviceInfo.getDeviceType());
                    }
                    if (deviceInfo.getDeviceModel() != null) {
                        jsonWriter.key("deviceModel").value(
                                deviceInfo.getDeviceModel());
                    }
                    if (deviceInfo.getBuildNumber() != null) {
                        jsonWriter.key("buildNumber").value(
                                deviceInfo.getBuildNumber());
                    }
                    if (deviceInfo.getDeviceSerialNumber() != null) {
                        jsonWriter.key("deviceSerialNumber").value(
                                deviceInfo.getDeviceSerialNumber());
                    }
                    if (deviceInfo.getOsVersion() != null) {
                        jsonWriter.key("osVersion").value(
                                deviceInfo.getOsVersion());
                    }
                    if (deviceInfo.getScreenResolution() != null) {
                        jsonWriter.key("screenResolution").value(
                                deviceInfo.getScreenResolution());
                    }
                    if (deviceInfo.getScreenDpi() != null) {
                        jsonWriter.key("screenDpi").value(
                                deviceInfo.getScreenDpi());
                    }
                    jsonWriter.endObject();
                }
            }

            jsonWriter.endObject();

            String snippet = stringWriter.toString();
            // Content-Length counts UTF-8 bytes, not characters: a body of 10 characters that
            // includes one accented letter takes 11 bytes.
            byte[] content = snippet.getBytes("UTF-8");
            request.setContent(new StringInputStream(snippet));
            request.addHeader("Content-Length", Integer.toString(content.length));

            return request;
        } catch (Throwable t) {
            throw new AmazonClientException(
                    "Unable to marshall request to JSON: " + t.getMessage(), t);
        }
    }
}
