// Stands in for the class Realm's annotation processor generates for the model ServerFriend.
package io.realm;

import com.cyvabex.data.ServerFriend;

/** The class of managed ServerFriend objects: copyToRealm stores a copy in it, as Realm does. */
public class ServerFriendRealmProxy extends ServerFriend {
}
