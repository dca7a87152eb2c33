package com.bellezo.lib.android.HttpClient;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a URL split into scheme, host, port, path, query parameters and fragment; toString
 * rebuilds it from those parts, not from RawUrl.
 */
public class URL {
    private  String RawUrl = "";
    private int port = 80;
    private String protocol = "";
    private String server = "";
    private String path = "";
    private String fragment = "";
    private String host = "";
    private String subDomain = "";
    private String user = "";
    private String password = "";

    private List<Parameter> queries = new ArrayList<>();
    private String[] pathes = null;

    public URL(){
    }

    public URL(String raw){
        this.RawUrl = raw;
        this.parse();
    }

    /**
     * Fills the fields from RawUrl through android.net.Uri; parts the URL lacks come back null,
     * and port is -1 when none is given.
     */
    private void parse() {
        Uri uri = Uri.parse(RawUrl);
        protocol = uri.getScheme(); //The "https" scheme
        server = uri.getAuthority();    //The "sub.example.com:8042" authority
        path = uri.getPath();   //The "/over/there" path
        port = uri.getPort();   //The port value
        fragment = uri.getFragment(); //The parsed fragment
        host = uri.getHost(); //The parsed host
        subDomain = uri.getAuthority(); //the parse subdomain
        String authString = uri.getUserInfo();
        if( authString != null && !authString.trim().isEmpty()){
            // User info splits on ':', so "bob:pw" gives user "bob" and password "pw"; with no ':'
            // only the user is set.
            String[] auth = uri.getUserInfo().split(":");
            this.user = auth[0]; // user
            if(auth.length > 1)
                this.password = auth[1]; // password if exist
        }
        // A leading '/' makes the first segment empty: "/a/b" gives ["", "a", "b"].
        pathes = path.split("/");// parse path to pathes
        String query = uri.getEncodedQuery();   //The entire query string, still encoded
        if( query != null && !query.trim().isEmpty()){
            String[] qu = query.split("&");
            if(qu.length > 0){
                queries = new ArrayList<>();
                for (String q:qu)
                    queries.add( new Parameter().parse(q));
            }
        }
    }

    public URL addParameter(String key,String value){
        // Parameters are kept encoded, as parse finds them in the query.
        queries.add(new Parameter().set(Uri.encode(key, ";/?:@+$,"), Uri.encode(value, ";/?:@+$,")));
        return this;
    }

    /* getter ******************/

    public String getRawUrl() {
        return RawUrl;
    }

    @Override
    public String toString(){
        // Joins parameters in insertion order as "k=v&k2=v2".
        StringBuilder sb = new StringBuilder();
        for (Parameter p:queries) {
            if(sb.length() > 0)
                sb.append("&");
            sb.append(p.toString());
        }
        try {
            // Port -1 leaves the port out; this URI constructor quotes characters not allowed in
            // each component. The query is already encoded, so it is set afterwards, and only
            // when there are parameters.
            URI uri = new URI(protocol, null,host,port,path,null,fragment);

            return Uri.parse(uri.toString()).buildUpon().encodedQuery(sb.length() > 0 ? sb.toString() : null).build().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* nested class ******************/
    public class Parameter {
        public String Key;
        public String value;
        public Parameter(){
        }
        /**
         * Splits on every '=', so "a=b=c" keeps only "b" as value; with no '=' the value stays
         * null.
         */
        public Parameter parse(String KeyValue){
            String[] items = KeyValue.split("=");
            this.Key = items[0];
            if (items.length > 1)
                this.value = items[1];
            return this;
        }

        @Override
        public String toString(){
            // A null value prints as "k=".
            return Key.concat("=").concat(value == null ? "" : value);
        }

        public Parameter set(String key,String value){
            this.Key = key;
            this.value = value;
            return this;
        }
    }
}
