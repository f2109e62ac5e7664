/*
 * A contact's display name paired with all of its phone numbers.
 */
package com.calrovia.alice.sys.call

data class PhoneContacts(val name: String, val phoneSet: HashSet<String>)
