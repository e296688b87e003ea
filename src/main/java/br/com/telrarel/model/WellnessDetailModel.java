/*
 * Loads wellness detail entries from a bundled JSON asset and holds each entry's title,
 * description and suggestions, where each suggestion is a status and a hint. buildContents reads
 * the asset as UTF-8 text, parses it with Gson into the private Content wrapper and returns the
 * wrapper's detail list.
 */
package br.com.telrarel.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WellnessDetailModel {
    private String title;
    private String description;
    private List<Suggestion> suggestions;

    public class Suggestion {
        private String status;
        private String hint;

        public String getStatus() {
            return status;
        }

        public String getHint() {
            return hint;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }

    /**
     * Mirrors the top level of the JSON file. Gson maps its details array onto this field, and
     * buildContents uses only the getter.
     */
    private class Content {
        ArrayList<WellnessDetailModel> details;

        public Content(ArrayList<WellnessDetailModel> details) {
            this.details = details;
        }

        public ArrayList<WellnessDetailModel> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<WellnessDetailModel> details) {
            this.details = details;
        }
    }

    public static List<WellnessDetailModel> buildContents(Context context) {
        try {
            InputStream is = context.getAssets().open("wellnessInfo.json");
            StringBuilder buf = new StringBuilder();
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;

            // Lines are joined without separators. JSON does not depend on line breaks between
            // tokens, so the parser sees the same content.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();

            Gson gson = new Gson();
            Content content = gson.fromJson(buf.toString(), Content.class);
            return content.getDetails();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public WellnessDetailModel(String title, String description, List<Suggestion> suggestions) {
        this.title = title;
        this.description = description;
        this.suggestions = suggestions;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
