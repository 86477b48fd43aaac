/*
 * Turns the match fields into JSON bytes and back, with one key per field under the field's own
 * name. Failures are printed and never thrown, so both methods always return a value.
 */
package ru.torvetra.multi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Данные он-лайн матча, которые хранятся в базе строкой JSON (rooms/.../data).
 */
public class Turn {
    public String MultiMas;   // варианты слов 10 раундов через "//"
    public String MultiOtvet; // ответы первого игрока, или текст результата в конце
    public String Name;
    public String MatchId;
    public int Score;
    public int GlobScore;
    public int MultiLevel;
    public double zn;

    public byte[] persist() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value leaves the key out, and optString with a null fallback reads
            // it back as null.
            json.put("MultiMas", MultiMas);
            json.put("MultiOtvet", MultiOtvet);
            json.put("Name", Name);
            json.put("MatchId", MatchId);
            json.put("Score", Score);
            json.put("GlobScore", GlobScore);
            json.put("MultiLevel", MultiLevel);
            // put rejects a NaN or infinite zn with JSONException; since this put comes last, only
            // zn is dropped.
            json.put("zn", zn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes();
    }

    public static Turn unpersist(byte[] byteArray) {
        Turn turn = new Turn();
        try {
            // Bytes that are not a JSON object fail here, before any field is set, which yields a
            // Turn with null strings and zero numbers.
            JSONObject json = new JSONObject(new String(byteArray));
            turn.MultiMas = json.optString("MultiMas", null);
            turn.MultiOtvet = json.optString("MultiOtvet", null);
            turn.Name = json.optString("Name", null);
            turn.MatchId = json.optString("MatchId", null);
            turn.Score = json.optInt("Score");
            turn.GlobScore = json.optInt("GlobScore");
            turn.MultiLevel = json.optInt("MultiLevel");
            turn.zn = json.optDouble("zn", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return turn;
    }
}
