package br.com.telrarel.service.api.beans;

// Response carrying a connection URL.
public class ConnectionResponse extends BasicResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
