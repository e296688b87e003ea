/*
 * Builds an application/x-www-form-urlencoded body in memory. Each addField call appends one
 * name=value pair, both percent-encoded as UTF-8, and writeTo sends the collected bytes unchanged.
 */
package br.com.telrarel.service.api.beans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import retrofit.mime.TypedOutput;

// Form body (application/x-www-form-urlencoded, UTF-8) built field by field; a null value is sent empty.
public class GBFormUrlEncodedTypedOutput implements TypedOutput {

    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    public void addField(String name, String value) {
        try {
            // The & goes only between pairs, e.g. addField("a", "x y") then addField("b", null)
            // gives a=x+y&b=.
            if (content.size() > 0) {
                content.write('&');
            }
            content.write(URLEncoder.encode(name, "UTF-8").getBytes("UTF-8"));
            content.write('=');
            content.write(URLEncoder.encode(value == null ? "" : value, "UTF-8").getBytes("UTF-8"));
        } catch (IOException e) {
            // Wraps the checked IOException that the encode and write calls declare, so addField
            // throws nothing checked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long length() {
        // The length is exactly the number of bytes written so far, which writeTo then sends.
        return content.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.toByteArray());
    }
}
