/*
 * Builds an HTTP POST request for the TestDriveService shouldShowButton operation, encoding a
 * shouldShowButtonRequest as one JSON object. marshall adds the target, content-type, accept and
 * content-encoding headers. It then writes client version, IP address, device info, ASIN and
 * latency measurements through a JSONWriter, leaving out every null value. The resulting string is
 * set as the body, with Content-Length taken from its UTF-8 byte count. The body layout matches
 * launchTestDrive; only the target operation differs.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.services.testdrive.model.BandwidthMeasurement;
import com.amazonaws.services.testdrive.model.ClientVersion;
import com.amazonaws.services.testdrive.model.DeviceInfo;
import com.amazonaws.services.testdrive.model.FleetContact;
import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;
import com.amazonaws.services.testdrive.model.LatencyMeasurement;
import com.amazonaws.services.testdrive.model.LatencyMeasurements;
import com.amazonaws.services.testdrive.model.shouldShowButtonRequest;
import com.amazonaws.util.StringInputStream;
import com.amazonaws.util.json.JSONWriter;

import java.io.StringWriter;
import java.util.List;

/**
 * shouldShowButtonRequest Marshaller
 */

public class shouldShowButtonRequestMarshaller {


    /**
     * Produces a request with headers, method and JSON body, or throws AmazonClientException. It
     * never returns null.
     */
    public Request<shouldShowButtonRequest> marshall(shouldShowButtonRequest shouldShowButtonRequest) {

        // A null request is refused before any header is added.
        if (shouldShowButtonRequest == null) {
            throw new AmazonClientException("Invalid argument passed to marshall(...)");
        }

        // The request is addressed to TestDriveService, and the operation within it is chosen by
        // the X-Amz-Target value below.
        Request<shouldShowButtonRequest> request = new DefaultRequest<shouldShowButtonRequest>(shouldShowButtonRequest, "TestDriveService");
        // This target value alone is what separates this call from launchTestDrive; the body is
        // built the same way.
        String target = "com.amazon.testdrive.TestDriveService.shouldShowButton";
        request.addHeader("X-Amz-Target", target);

        // Declares the body as UTF-8 JSON in the amz-1.0 encoding and asks for JSON back.
        request.addHeader("content-type", "application/json; charset=UTF-8");
        request.addHeader("accept", "application/json");
        request.addHeader("content-encoding", "amz-1.0");

        request.setHttpMethod(HttpMethodName.POST);

        // Any error raised while writing or encoding the JSON is caught below and rethrown as an
        // AmazonClientException.
        try {
            StringWriter stringWriter = new StringWriter();
            JSONWriter jsonWriter = new JSONWriter(stringWriter);

            // Opens the outer object. Its keys follow the code order: clientVersion, ipAddress,
            // deviceInfo, ASIN, latencyMeasurements. Each object() has a matching endObject() to
            // keep the output balanced.
            jsonWriter.object();
        
            if (shouldShowButtonRequest != null) {
                ClientVersion clientVersion = shouldShowButtonRequest.getClientVersion();
                // No clientVersion key is written when the value is null. A clientVersion whose
                // fields are all null still gives "clientVersion":{}.
                if (clientVersion != null) {
                    jsonWriter.key("clientVersion");

                    jsonWriter.object();

                    if (clientVersion.getClientType() != null) {
                        jsonWriter.key("clientType").value(clientVersion.getClientType());
                    }

                    if (clientVersion.getApkVersion() != null) {
                        jsonWriter.key("apkVersion").value(clientVersion.getApkVersion());
                    }

                    if (clientVersion.getLocale() != null) {
                        jsonWriter.key("locale").value(clientVersion.getLocale());
                    }

                    if (clientVersion.getCustomerId() != null) {
                        jsonWriter.key("customerId").value(clientVersion.getCustomerId());
                    }

                    if (clientVersion.getCountry() != null) {
                        jsonWriter.key("country").value(clientVersion.getCountry());
                    }

                    jsonWriter.endObject();
                }
            }

            // Plain values are added only when non-null, so an absent ipAddress produces no key
            // rather than null.
            if (shouldShowButtonRequest.getIpAddress() != null) {
                jsonWriter.key("ipAddress").value(shouldShowButtonRequest.getIpAddress());
            }

            if (shouldShowButtonRequest != null) {
                DeviceInfo deviceInfo = shouldShowButtonRequest.getDeviceInfo();
                // deviceInfo is handled like clientVersion: the key appears only for a non-null
                // value, with only its non-null fields inside.
                if (deviceInfo != null) {
                    jsonWriter.key("deviceInfo");

                    jsonWriter.object();

                    if (deviceInfo.getDeviceType() != null) {
                        jsonWriter.key("deviceType").value(deviceInfo.getDeviceType());
                    }

                    if (deviceInfo.getDeviceModel() != null) {
                        jsonWriter.key("deviceModel").value(deviceInfo.getDeviceModel());
                    }

                    if (deviceInfo.getBuildNumber() != null) {
                        jsonWriter.key("buildNumber").value(deviceInfo.getBuildNumber());
                    }

                    if (deviceInfo.getDeviceSerialNumber() != null) {
                        jsonWriter.key("deviceSerialNumber").value(deviceInfo.getDeviceSerialNumber());
                    }

                    if (deviceInfo.getOsVersion() != null) {
                        jsonWriter.key("osVersion").value(deviceInfo.getOsVersion());
                    }

                    if (deviceInfo.getScreenResolution() != null) {
                        jsonWriter.key("screenResolution").value(deviceInfo.getScreenResolution());
                    }

                    if (deviceInfo.getScreenDpi() != null) {
                        jsonWriter.key("screenDpi").value(deviceInfo.getScreenDpi());
                    }

                    jsonWriter.endObject();
                }
            }

            if (shouldShowButtonRequest.getASIN() != null) {
                jsonWriter.key("ASIN").value(shouldShowButtonRequest.getASIN());
            }

            if (shouldShowButtonRequest != null) {
                LatencyMeasurements latencyMeasurements = shouldShowButtonRequest.getLatencyMeasurements();
                if (latencyMeasurements != null) {
                    jsonWriter.key("latencyMeasurements");

                    // The latencyMeasurements object can hold only the fleetContactRttList array.
                    jsonWriter.object();

                    if (latencyMeasurements != null) {
                        List<FleetContactRttMeasurement> fleetContactRttList = latencyMeasurements.getFleetContactRttList();
                        // Both a null list and an empty list skip the array key, leaving
                        // latencyMeasurements as {}.
                        if (fleetContactRttList != null && fleetContactRttList.size() > 0) {
                            jsonWriter.key("fleetContactRttList").array();

                            for (FleetContactRttMeasurement fleetContactRttListItem : fleetContactRttList) {
                                // One JSON object is written per list element, with optional
                                // fleetContact, latencyMeasurement and bandwidthMeasurement
                                // members in that order.
                                jsonWriter.object();

                                // A null element still appears as {} in the array, because the
                                // element object is opened and closed outside these checks. A
                                // three-item list with one null gives three entries.
                                if (fleetContactRttListItem != null) {
                                    FleetContact fleetContact = fleetContactRttListItem.getFleetContact();
                                    if (fleetContact != null) {
                                        jsonWriter.key("fleetContact");

                                        jsonWriter.object();

                                        if (fleetContact.getRegion() != null) {
                                            jsonWriter.key("region").value(fleetContact.getRegion());
                                        }

                                        if (fleetContact.getIP() != null) {
                                            jsonWriter.key("IP").value(fleetContact.getIP());
                                        }

                                        if (fleetContact.getPort() != null) {
                                            jsonWriter.key("port").value(fleetContact.getPort());
                                        }

                                        if (fleetContact.getScheme() != null) {
                                            jsonWriter.key("scheme").value(fleetContact.getScheme());
                                        }

                                        jsonWriter.endObject();
                                    }
                                }

                                if (fleetContactRttListItem != null) {
                                    LatencyMeasurement latencyMeasurement = fleetContactRttListItem.getLatencyMeasurement();
                                    if (latencyMeasurement != null) {
                                        jsonWriter.key("latencyMeasurement");

                                        jsonWriter.object();

                                        if (latencyMeasurement.getMsecRtt() != null) {
                                            jsonWriter.key("msecRtt").value(latencyMeasurement.getMsecRtt());
                                        }

                                        if (latencyMeasurement.getErrorTypeRttMeasuring() != null) {
                                            jsonWriter.key("errorTypeRttMeasuring").value(latencyMeasurement.getErrorTypeRttMeasuring());
                                        }

                                        if (latencyMeasurement.getMsecServerTime() != null) {
                                            jsonWriter.key("msecServerTime").value(latencyMeasurement.getMsecServerTime());
                                        }

                                        if (latencyMeasurement.getMsecUntilError() != null) {
                                            jsonWriter.key("msecUntilError").value(latencyMeasurement.getMsecUntilError());
                                        }

                                        if (latencyMeasurement.getMsecSampleTime() != null) {
                                            jsonWriter.key("msecSampleTime").value(latencyMeasurement.getMsecSampleTime());
                                        }

                                        if (latencyMeasurement.getSn() != null) {
                                            jsonWriter.key("sn").value(latencyMeasurement.getSn());
                                        }

                                        if (latencyMeasurement.isSentAlready() != null) {
                                            jsonWriter.key("sentAlready").value(latencyMeasurement.isSentAlready());
                                        }

                                        jsonWriter.endObject();
                                    }
                                }

                                if (fleetContactRttListItem != null) {
                                    BandwidthMeasurement bandwidthMeasurement = fleetContactRttListItem.getBandwidthMeasurement();
                                    if (bandwidthMeasurement != null) {
                                        jsonWriter.key("bandwidthMeasurement");

                                        jsonWriter.object();

                                        if (bandwidthMeasurement.getKbpsBandwidth() != null) {
                                            jsonWriter.key("kbpsBandwidth").value(bandwidthMeasurement.getKbpsBandwidth());
                                        }

                                        jsonWriter.endObject();
                                    }
                                }

                                // Ends this element's object, whether or not any of its members
                                // was written.
                                jsonWriter.endObject();
                            }

                            // Closes the array; this runs only in the branch that opened it.
                            jsonWriter.endArray();
                        }
                    }

                    // Ends latencyMeasurements; the next endObject ends the outer object.
                    jsonWriter.endObject();
                }
            }
            jsonWriter.endObject();

            String snippet = stringWriter.toString();
            // The header needs the byte count in UTF-8, not the character count. For example, "ü"
            // is one character but two bytes.
            byte[] bytes = snippet.getBytes("UTF-8");
            // The content comes from the same string that was measured, keeping the length header
            // consistent with the body.
            request.setContent(new StringInputStream(snippet));
            request.addHeader("Content-Length", Integer.toString(bytes.length));
        } catch(Throwable t) {
            // Wraps the failure with its message, keeping the original exception as the cause.
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }

        return request;
    }

    /**
     * Generic entry point that casts and delegates. A wrong argument type throws an unwrapped
     * ClassCastException, while null reaches the typed method and is rejected there.
     */
    public Object marshall(Object input) throws Exception {
        return marshall((shouldShowButtonRequest)input);
    }
}
