// Stand-in for Play Games' TurnBasedMatch; no match ever arrives here (the online game goes
// through the database instead).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcelable;

public interface TurnBasedMatch extends Parcelable {
}
