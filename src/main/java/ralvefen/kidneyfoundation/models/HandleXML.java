/*
 * Downloads an XML feed from a URL on a background thread and turns it into RecomendacionesModel
 * entries collected in the static arrayList. fetchXML opens the connection and a pull parser, and
 * parseXMLAndStoreIt walks the parser events. The RecommendationsCallback receives onSuccess or
 * onFailure when parsing ends. arrayList is shared by every instance and emptied by each
 * constructor, so a new HandleXML discards the entries of the previous one.
 */
package ralvefen.kidneyfoundation.models;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ralvefen.kidneyfoundation.utils.RecommendationsCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HandleXML {

    /**
     * Hold the last text read for each tag; until the feed replaces them, the values are the tag
     * names themselves.
     */
    private String title = "title";
    private String link = "link";
    private String description = "description";

    private String urlString = null;
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Starts true and is set false only after the whole document has been read without error.
     */
    public volatile boolean parsingComplete = true;
    public static ArrayList<RecomendacionesModel> arrayList = new ArrayList<>();

    RecommendationsCallback recommendationsCallback;
    XmlPullParser myparser;

    public HandleXML(String url, RecommendationsCallback r) {
        this.urlString = url;
        this.recommendationsCallback = r;
        arrayList.clear();
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Keeps the most recent text event and, on each closing title, link or description tag, stores
     * that text in the matching field. An entry is added only when a description closes, paired
     * with the latest title and link seen before it: title A, link L and description D give the
     * entry (A, D, L). A feed-level description that comes before any item also yields an entry.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text = null;
        try {
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("title")) {
                            title = text;
                        } else if (name.equals("link")) {
                            link = text;
                        } else if (name.equals("description")) {
                            description = text;
                            arrayList.add(new RecomendacionesModel(title, description, link));
                        }
                        break;
                }
                event = myParser.next();
            }
            parsingComplete = false;
            // The whole feed has been read: arrayList is complete. Called on the fetching thread.
            recommendationsCallback.onSuccess();
        } catch (Exception e) {
            recommendationsCallback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Download and parsing run on a new thread, so onSuccess and onFailure are called from that
     * thread. Connect timeout is 15 s and read timeout 10 s.
     */
    public void fetchXML() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream stream = conn.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(stream, null);
                    parseXMLAndStoreIt(myparser);
                    stream.close();
                } catch (Exception e) {
                    recommendationsCallback.onFailure();
                }
            }
        });
        thread.start();
    }
}
