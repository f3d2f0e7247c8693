/*
 * Builds an HTTP POST request for the TestDriveService from a launchTestDriveRequest, encoding its
 * fields as a single JSON object in the body. The marshall method sets the routing and content
 * headers first. It then walks the request's nested values (client version, device info, latency
 * measurements) with a JSONWriter, writing each non-null field and leaving out null ones. The
 * finished JSON string becomes the body, and its UTF-8 byte length becomes the Content-Length
 * header. The Object overload lets generic callers reach the typed method through a cast.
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
import com.amazonaws.services.testdrive.model.launchTestDriveRequest;
import com.amazonaws.util.StringInputStream;
import com.amazonaws.util.json.JSONWriter;

import java.io.StringWriter;
import java.util.List;

/**
 * launchTestDriveRequest Marshaller
 */

public class launchTestDriveRequestMarshaller {


    /**
     * Returns a request with headers, the POST method and a JSON body. It never returns null: a
     * null argument, or any failure while writing the JSON, ends in an AmazonClientException
     * instead.
     */
    public Request<launchTestDriveRequest> marshall(launchTestDriveRequest launchTestDriveRequest) {

        // A null request is rejected up front, before any header or body is built.
        if (launchTestDriveRequest == null) {
            throw new AmazonClientException("Invalid argument passed to marshall(...)");
        }

        // The service name is set once here; which operation the call performs is chosen by the
        // X-Amz-Target header below.
        Request<launchTestDriveRequest> request = new DefaultRequest<launchTestDriveRequest>(launchTestDriveRequest, "TestDriveService");
        // The target string names the operation, so shouldShowButton can use the same body layout
        // and headers and differ only in this value.
        String target = "com.amazon.testdrive.TestDriveService.launchTestDrive";
        request.addHeader("X-Amz-Target", target);

        // These three headers declare a UTF-8 JSON body in the amz-1.0 encoding and ask for a JSON
        // reply.
        request.addHeader("content-type", "application/json; charset=UTF-8");
        request.addHeader("accept", "application/json");
        request.addHeader("content-encoding", "amz-1.0");

        request.setHttpMethod(HttpMethodName.POST);

        // All JSON writing sits inside this try, so an encoding failure or a writer error surfaces
        // as an AmazonClientException rather than a raw exception.
        try {
            StringWriter stringWriter = new StringWriter();
            JSONWriter jsonWriter = new JSONWriter(stringWriter);

            // Opens the top-level object. Keys appear in the order of the blocks below:
            // clientVersion, ipAddress, deviceInfo, ASIN, latencyMeasurements. Every object() call
            // has a matching endObject() so the JSON stays well formed.
            jsonWriter.object();
        
            if (launchTestDriveRequest != null) {
                ClientVersion clientVersion = launchTestDriveRequest.getClientVersion();
                // A null clientVersion leaves out the key entirely. A non-null one whose fields
                // are all null still writes an empty object, as in "clientVersion":{}.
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

            // Scalar fields are written only when non-null, so a missing ipAddress produces no key
            // at all rather than a JSON null.
            if (launchTestDriveRequest.getIpAddress() != null) {
                jsonWriter.key("ipAddress").value(launchTestDriveRequest.getIpAddress());
            }

            if (launchTestDriveRequest != null) {
                DeviceInfo deviceInfo = launchTestDriveRequest.getDeviceInfo();
                // deviceInfo follows the same rule as clientVersion: no key when it is null, and
                // only its non-null fields inside the object.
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

            if (launchTestDriveRequest.getASIN() != null) {
                jsonWriter.key("ASIN").value(launchTestDriveRequest.getASIN());
            }

            if (launchTestDriveRequest != null) {
                LatencyMeasurements latencyMeasurements = launchTestDriveRequest.getLatencyMeasurements();
                if (latencyMeasurements != null) {
                    jsonWriter.key("latencyMeasurements");

                    // latencyMeasurements is written as an object whose only possible member is
                    // the fleetContactRttList array.
                    jsonWriter.object();

                    if (latencyMeasurements != null) {
                        List<FleetContactRttMeasurement> fleetContactRttList = latencyMeasurements.getFleetContactRttList();
                        // A null or empty list writes no array key, so in that case
                        // latencyMeasurements ends up as {}.
                        if (fleetContactRttList != null && fleetContactRttList.size() > 0) {
                            jsonWriter.key("fleetContactRttList").array();

                            for (FleetContactRttMeasurement fleetContactRttListItem : fleetContactRttList) {
                                // Each list element becomes one object holding up to three
                                // sub-objects: fleetContact, latencyMeasurement and
                                // bandwidthMeasurement, in that order.
                                jsonWriter.object();

                                // A null element still adds an empty object {} to the array,
                                // because object() and endObject() run outside these null checks.
                                // For example, a list of [item, null] yields two array entries.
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

                                // Closes the object for this list element; it is reached whether
                                // or not any of the three sub-objects was written.
                                jsonWriter.endObject();
                            }

                            // Closes the array opened above; it runs only on the path where that
                            // array was opened.
                            jsonWriter.endArray();
                        }
                    }

                    // Closes the latencyMeasurements object; the final endObject below closes the
                    // top-level one.
                    jsonWriter.endObject();
                }
            }
            jsonWriter.endObject();

            String snippet = stringWriter.toString();
            // Content-Length must count UTF-8 bytes, not characters. A body containing "é" has one
            // character but two bytes, so snippet.length() would report too little.
            byte[] bytes = snippet.getBytes("UTF-8");
            // The body stream is built from the same string whose bytes were just counted, so the
            // header and content agree.
            request.setContent(new StringInputStream(snippet));
            request.addHeader("Content-Length", Integer.toString(bytes.length));
        } catch(Throwable t) {
            // The original exception is kept as the cause, and its message is appended to this
            // text.
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }

        return request;
    }

    /**
     * Untyped entry point for generic marshalling code. An argument of another type fails the cast
     * with a ClassCastException that is not wrapped. A null argument passes the cast and is
     * rejected by the typed method.
     */
    public Object marshall(Object input) throws Exception {
        return marshall((launchTestDriveRequest)input);
    }
}
