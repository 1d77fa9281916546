// Stand-in for Firebase Crashlytics' CrashlyticsReportJsonTransform: the array and stack-frame parsers (private in the library) and reportToJson.
package com.google.firebase.crashlytics.internal.model.serialization;

import android.util.JsonReader;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CrashlyticsReportJsonTransform {
    /** The stand-in report model carries no fields, so its JSON is an empty object. */
    public String reportToJson(CrashlyticsReport report) {
        // The library's reportToJson encodes every property of the report; here any report, even
        // null, gives "{}".
        return "{}";
    }

    public static <T> ImmutableList<T> parseArray(JsonReader jsonReader, ObjectParser<T> objectParser) throws IOException {
        List<T> objects = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            objects.add(objectParser.parse(jsonReader));
        }
        jsonReader.endArray();
        return ImmutableList.from(objects);
    }

    public static CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame parseEventFrame(JsonReader jsonReader)
            throws IOException {
        long pc = 0;
        long offset = 0;
        int importance = 0;
        String symbol = null;
        String file = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "importance":
                    importance = jsonReader.nextInt();
                    break;
                case "file":
                    file = jsonReader.nextString();
                    break;
                case "offset":
                    offset = jsonReader.nextLong();
                    break;
                case "pc":
                    pc = jsonReader.nextLong();
                    break;
                case "symbol":
                    symbol = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame.create(pc, symbol, file, offset, importance);
    }

    public interface ObjectParser<T> {
        T parse(JsonReader jsonReader) throws IOException;
    }
}
