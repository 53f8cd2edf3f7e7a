// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore): the
// code only names the type.
package com.google.firebase.firestore;

public class FirebaseFirestore {
}
