/*
 * Writes the rksvlib holders to UTF-8 JSON files with two-space indentation through Android's
 * JsonWriter. One overload writes a CryptographicMaterialContainer and another writes a whole
 * DEPExport in one call. JSONWriterBegin, JSONWriterWrite and JSONWriterEnd write a single group
 * in stages instead. Begin opens the file and leaves the Belege-kompakt array open, Write may be
 * called any number of times, and End takes the summed counts, closes every open scope and closes
 * the file. Every method prints exceptions and swallows them instead of throwing.
 */
package com.dranenia.rksvlib;

import android.util.JsonWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class JSONUtils {

    /**
     * Two spaces of indentation are added for each nesting level.
     */
    private static final String INDENT = "  ";

    /**
     * Does nothing for a null stream, which happens when opening the file itself failed, and
     * prints any error from close instead of throwing it.
     */
    private static void closeQuietly(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================
    // ===== JSON WRITEER =====
    // ========================

    public static void JSONWriter(CryptographicMaterialContainer cryptographicMaterialContainer,
                                  String filename) {

        // Declared outside the try block so the catch block can still close the file after a
        // failure partway through.
        OutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));

            jsonWriter.setIndent(INDENT);

            jsonWriter.flush();

            jsonWriter.beginObject();
            // JsonWriter writes a null key string as JSON null.
            jsonWriter.name("base64AESKey").value(cryptographicMaterialContainer.getBase64AESKey());
            jsonWriter.name("certificateOrPublicKeyMap");
            jsonWriter.beginObject();
            // The map id becomes the key of the nested object. A null map makes the getter call
            // throw, and the catch block handles it.
            jsonWriter.name(cryptographicMaterialContainer.getCertificateOrPublicKeyMap().getId());
            jsonWriter.beginObject();
            jsonWriter.name("id").value(cryptographicMaterialContainer.getCertificateOrPublicKeyMap().getId());
            jsonWriter.name("signatureDeviceType").value(cryptographicMaterialContainer.getCertificateOrPublicKeyMap().getSignatureDeviceType());
            jsonWriter.name("signatureCertificateOrPublicKey").value(cryptographicMaterialContainer.getCertificateOrPublicKeyMap().getSignatureCertificateOrPublicKey());
            jsonWriter.endObject();
            jsonWriter.endObject();
            jsonWriter.endObject();


            // Closing the JsonWriter also closes the OutputStreamWriter and the file stream, so
            // the success path needs no closeQuietly.
            jsonWriter.close();

        } catch (Exception e) {
            // The caller is not told about the failure. A partly written file stays on disk, and
            // its stream is closed here.
            e.printStackTrace();
            closeQuietly(out);
        }
    }


    public static void JSONWriter(DEPExport dEPExport,
                                  String filename) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));

            jsonWriter.setIndent(INDENT);

            jsonWriter.flush();

            jsonWriter.beginObject();
            jsonWriter.name("Belege-Gruppe");
            jsonWriter.beginArray();
            // A null group array throws on entry to this loop. The catch block below then leaves
            // the file holding only the opening of the root object.
            for (BelegGruppe belegGruppe : dEPExport.getBelegGruppe()) {
                jsonWriter.beginObject();
                jsonWriter.name("Signaturzertifikat").value(belegGruppe.getSignaturzertifikat());
                String[] zertifizierungsstellen = belegGruppe.getZertifizierungsstellen();
                jsonWriter.name("Zertifizierungsstellen");
                jsonWriter.beginArray();
                // A null array is written as [null], not []. An empty array gives [].
                if (zertifizierungsstellen != null) {
                    for (String cert : zertifizierungsstellen) {
                        jsonWriter.value(cert);
                    }
                } else {
                    jsonWriter.nullValue();
                }
                jsonWriter.endArray();
                String[] belege_kompakt = belegGruppe.getBelege_kompakt();
                jsonWriter.name("Belege-kompakt");
                jsonWriter.beginArray();
                // Same rule as above: null gives [null] and an empty array gives [].
                if (belege_kompakt != null) {
                    for (String beleg : belege_kompakt) {
                        jsonWriter.value(beleg);
                    }
                } else {
                    jsonWriter.nullValue();
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            jsonWriter.endObject();

            jsonWriter.close();


        } catch (Exception e) {
            e.printStackTrace();
            // Same handling as the other overload: the error is printed, the stream is closed and
            // nothing is rethrown.
            closeQuietly(out);
        }
    }

    /**
     * Writes everything up to the first element of the open Belege-kompakt array and returns the
     * live writer. The caller then owns the writer and must finish with JSONWriterEnd, or the file
     * stays open and incomplete. Returns null on any failure.
     */
    public static JsonWriter JSONWriterBegin(DEPExport dEPExport,
                                             String filename) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));

            jsonWriter.setIndent(INDENT);

            jsonWriter.flush();

            jsonWriter.beginObject();
            jsonWriter.name("Belege-Gruppe");
            jsonWriter.beginArray();
            // Only the first group is written. An empty array throws here, so the method returns
            // null.
            BelegGruppe belegGruppe = dEPExport.getBelegGruppe()[0];
            jsonWriter.beginObject();
            jsonWriter.name("Signaturzertifikat").value(belegGruppe.getSignaturzertifikat());
            String[] zertifizierungsstellen = belegGruppe.getZertifizierungsstellen();
            jsonWriter.name("Zertifizierungsstellen");
            jsonWriter.beginArray();
            if (zertifizierungsstellen != null) {
                for (int i = 0; i < zertifizierungsstellen.length; i++) {
                    jsonWriter.value(zertifizierungsstellen[i]);
                }
            } else {
                jsonWriter.nullValue();
            }
            jsonWriter.endArray();
            jsonWriter.name("Belege-kompakt");
            // This array is left open on purpose, so that JSONWriterWrite can append to it.
            jsonWriter.beginArray();

            return jsonWriter;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            return null;
        }
    }

    /**
     * Appends non-null strings to the open array and returns how many elements it went through,
     * nulls included. For example, {"a", null, "b"} writes two values and returns 3, and a null
     * array returns 0. If writing fails partway, it returns the count reached before the failing
     * element.
     */
    public static int JSONWriterWrite(JsonWriter jsonWriter,
                                             String[] belege) {
        int i = 0;
        try {
            if (belege != null) {
                for (String beleg : belege) {
                    if (beleg != null) {
                        jsonWriter.value(beleg);
                    }
                    // Counts every element, even a skipped null, so the total that reaches
                    // JSONWriterEnd can be positive while the array holds no values.
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * Expects the sum of all JSONWriterWrite results, and closes the scopes that JSONWriterBegin
     * opened, in reverse order.
     */
    public static void JSONWriterEnd(JsonWriter jsonWriter,
                                     int i) {
        try {
            // A total of 0 writes [null], which matches the non-staged writer's output for a null
            // array. {null, null} gives a total of 2, so nothing is added and the array stays [].
            if (i <= 0) {
                jsonWriter.nullValue();
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
            jsonWriter.endArray();
            jsonWriter.endObject();

            // Closing also closes the file stream. If any step above fails, the error is only
            // printed and the stream is not closed here.
            jsonWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
