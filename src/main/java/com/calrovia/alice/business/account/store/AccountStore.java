/*
 * Holds a set of account values as a protocol buffer message with twelve numbered fields:
 * booleans, UTF-8 strings, a repeated int32 list, a repeated string list and one nested
 * LocationInfo message. Instances are not changed after building; values go in through the nested
 * Builder by its setters, by merging another message, or by reading wire bytes in its mergeFrom,
 * and buildPartial0 copies the Builder's marked fields into a new message. The static PARSER
 * drives a Builder to decode bytes, and writeTo encodes a message back, relying on
 * getSerializedSize having cached the packed list length first. String fields store either a
 * String or a ByteString and convert lazily on access.
 */
package com.calrovia.alice.business.account.store;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Read-only view of the stored values. Only the nested location has a presence bit; booleans and
 * strings count as absent when they hold false or empty, so such values are not written by
 * writeTo.
 */
public final class AccountStore extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:AccountStore)
    MessageOrBuilder {
private static final long serialVersionUID = 0L;
  /**
   * Only bit 0x1 is used here, marking that location was set; buildPartial0 maps the Builder's
   * 0x20 bit onto it, and hasLocation and writeTo read it.
   */
  private int bitField0_;
  // Use AccountStore.newBuilder() to construct.
  public AccountStore(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the string and list fields to empty defaults so a bare instance, such as
   * DEFAULT_INSTANCE, reads as all-empty; booleans stay false and location stays null, which
   * getLocation turns into LocationInfo's default instance.
   */
  public AccountStore() {
    accessToken_ = "";
    userInfo_ = "";
    todayOrder_ = emptyIntList();
    deniedArray_ =
        LazyStringArrayList.emptyList();
    userUnit_ = "";
    userTarget_ = "";
    sleepPlan_ = "";
    heartRateZone_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  public Object newInstance(
      UnusedPrivateParameter unused) {
    return new AccountStore();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return AccountStoreOuterClass.internal_static_AccountStore_descriptor;
  }

  /**
   * Binds the reflective accessors to this class and Builder on first use, so the library can read
   * and set fields by descriptor.
   */
  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    return AccountStoreOuterClass.internal_static_AccountStore_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            AccountStore.class, Builder.class);
  }

  public static final int ISGUIDE_FIELD_NUMBER = 1;
  private boolean isGuide_ = false;
  /**
   * <code>bool isGuide = 1;</code>
   * @return The isGuide.
   */
  public boolean getIsGuide() {
    return isGuide_;
  }

  public static final int ISAGREE_FIELD_NUMBER = 2;
  private boolean isAgree_ = false;
  /**
   * <code>bool isAgree = 2;</code>
   * @return The isAgree.
   */
  public boolean getIsAgree() {
    return isAgree_;
  }

  public static final int ACCESSTOKEN_FIELD_NUMBER = 3;
  /**
   * Holds either a String or a ByteString; whichever form a getter last produced replaces the
   * other, so repeated calls to the same getter convert at most once. Volatile so the swapped form
   * written by one thread is seen by others.
   */
  @SuppressWarnings("serial")
  private volatile Object accessToken_ = "";
  /**
   * <code>string accessToken = 3;</code>
   * @return The accessToken.
   */
  public String getAccessToken() {
    // When the field still holds raw bytes read from the wire, decodes them as UTF-8 and stores
    // the String back, so later calls take the first branch. For example bytes 0x68 0x69 become
    // "hi" and the field then holds "hi".
    Object ref = accessToken_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      accessToken_ = s;
      return s;
    }
  }
  /**
   * <code>string accessToken = 3;</code>
   * @return The bytes for accessToken.
   */
  public ByteString
      getAccessTokenBytes() {
    // The reverse of getAccessToken: encodes a held String as UTF-8 once and caches the
    // ByteString, so later byte requests reuse it without re-encoding.
    Object ref = accessToken_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      accessToken_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int USERINFO_FIELD_NUMBER = 4;
  /**
   * Uses the same String-or-ByteString caching as accessToken; userUnit, userTarget, sleepPlan and
   * heartRateZone follow the same scheme.
   */
  @SuppressWarnings("serial")
  private volatile Object userInfo_ = "";
  /**
   * <code>string userInfo = 4;</code>
   * @return The userInfo.
   */
  public String getUserInfo() {
    Object ref = userInfo_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      userInfo_ = s;
      return s;
    }
  }
  /**
   * <code>string userInfo = 4;</code>
   * @return The bytes for userInfo.
   */
  public ByteString
      getUserInfoBytes() {
    Object ref = userInfo_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      userInfo_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TODAYORDER_FIELD_NUMBER = 5;
  /**
   * The Builder calls makeImmutable on its list before handing it over in buildPartial0, so the
   * list returned by getTodayOrderList cannot be changed through the message.
   */
  private Internal.IntList todayOrder_ =
      emptyIntList();
  /**
   * <code>repeated int32 todayOrder = 5;</code>
   * @return A list containing the todayOrder.
   */
  public java.util.List<Integer>
      getTodayOrderList() {
    return todayOrder_;
  }
  /**
   * <code>repeated int32 todayOrder = 5;</code>
   * @return The count of todayOrder.
   */
  public int getTodayOrderCount() {
    return todayOrder_.size();
  }
  /**
   * <code>repeated int32 todayOrder = 5;</code>
   * @param index The index of the element to return.
   * @return The todayOrder at the given index.
   */
  public int getTodayOrder(int index) {
    return todayOrder_.getInt(index);
  }
  /**
   * Byte length of the packed todayOrder payload, written by getSerializedSize and read by writeTo
   * as the length prefix; -1 means not yet computed, which is why writeTo calls getSerializedSize
   * before writing anything.
   */
  private int todayOrderMemoizedSerializedSize = -1;

  public static final int LOCATION_FIELD_NUMBER = 6;
  private LocationInfo location_;
  /**
   * <code>.LocationInfo location = 6;</code>
   * @return Whether the location field is set.
   */
  public boolean hasLocation() {
    // Presence comes from the bit, not from location_ being non-null, so a location explicitly set
    // to LocationInfo's default still counts as present and is written.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.LocationInfo location = 6;</code>
   * @return The location.
   */
  public LocationInfo getLocation() {
    // Does not return null: an unset location reads as LocationInfo's default instance, so callers
    // must use hasLocation to tell unset from empty.
    return location_ == null ? LocationInfo.getDefaultInstance() : location_;
  }
  /**
   * <code>.LocationInfo location = 6;</code>
   */
  public LocationInfoOrBuilder getLocationOrBuilder() {
    return location_ == null ? LocationInfo.getDefaultInstance() : location_;
  }

  public static final int DENIEDARRAY_FIELD_NUMBER = 7;
  /**
   * Elements may be held as String or as raw bytes; getDeniedArray and getDeniedArrayBytes convert
   * per index, and writeTo uses getRaw to write whichever form is held.
   */
  @SuppressWarnings("serial")
  private LazyStringArrayList deniedArray_ =
      LazyStringArrayList.emptyList();
  /**
   * <code>repeated string deniedArray = 7;</code>
   * @return A list containing the deniedArray.
   */
  public ProtocolStringList
      getDeniedArrayList() {
    return deniedArray_;
  }
  /**
   * <code>repeated string deniedArray = 7;</code>
   * @return The count of deniedArray.
   */
  public int getDeniedArrayCount() {
    return deniedArray_.size();
  }
  /**
   * <code>repeated string deniedArray = 7;</code>
   * @param index The index of the element to return.
   * @return The deniedArray at the given index.
   */
  public String getDeniedArray(int index) {
    return deniedArray_.get(index);
  }
  /**
   * <code>repeated string deniedArray = 7;</code>
   * @param index The index of the value to return.
   * @return The bytes of the deniedArray at the given index.
   */
  public ByteString
      getDeniedArrayBytes(int index) {
    return deniedArray_.getByteString(index);
  }

  public static final int USERUNIT_FIELD_NUMBER = 8;
  @SuppressWarnings("serial")
  private volatile Object userUnit_ = "";
  /**
   * <code>string userUnit = 8;</code>
   * @return The userUnit.
   */
  public String getUserUnit() {
    Object ref = userUnit_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      userUnit_ = s;
      return s;
    }
  }
  /**
   * <code>string userUnit = 8;</code>
   * @return The bytes for userUnit.
   */
  public ByteString
      getUserUnitBytes() {
    Object ref = userUnit_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      userUnit_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int USERTARGET_FIELD_NUMBER = 9;
  @SuppressWarnings("serial")
  private volatile Object userTarget_ = "";
  /**
   * <code>string userTarget = 9;</code>
   * @return The userTarget.
   */
  public String getUserTarget() {
    Object ref = userTarget_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      userTarget_ = s;
      return s;
    }
  }
  /**
   * <code>string userTarget = 9;</code>
   * @return The bytes for userTarget.
   */
  public ByteString
      getUserTargetBytes() {
    Object ref = userTarget_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      userTarget_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int SLEEPPLAN_FIELD_NUMBER = 10;
  @SuppressWarnings("serial")
  private volatile Object sleepPlan_ = "";
  /**
   * <code>string sleepPlan = 10;</code>
   * @return The sleepPlan.
   */
  public String getSleepPlan() {
    Object ref = sleepPlan_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      sleepPlan_ = s;
      return s;
    }
  }
  /**
   * <code>string sleepPlan = 10;</code>
   * @return The bytes for sleepPlan.
   */
  public ByteString
      getSleepPlanBytes() {
    Object ref = sleepPlan_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      sleepPlan_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int HEARTRATEZONE_FIELD_NUMBER = 11;
  @SuppressWarnings("serial")
  private volatile Object heartRateZone_ = "";
  /**
   * <code>string heartRateZone = 11;</code>
   * @return The heartRateZone.
   */
  public String getHeartRateZone() {
    Object ref = heartRateZone_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      heartRateZone_ = s;
      return s;
    }
  }
  /**
   * <code>string heartRateZone = 11;</code>
   * @return The bytes for heartRateZone.
   */
  public ByteString
      getHeartRateZoneBytes() {
    Object ref = heartRateZone_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      heartRateZone_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ISDATASAVETIP_FIELD_NUMBER = 12;
  private boolean isDataSaveTip_ = false;
  /**
   * <code>bool isDataSaveTip = 12;</code>
   * @return The isDataSaveTip.
   */
  public boolean getIsDataSaveTip() {
    return isDataSaveTip_;
  }

  /**
   * Tri-state cache: -1 not yet checked, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message has no required fields, so the check succeeds and is cached as 1.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Called for its side effect: it fills todayOrderMemoizedSerializedSize, which the packed list
    // header below needs.
    getSerializedSize();
    // Fields holding false or an empty string are skipped, matching the size computed in
    // getSerializedSize.
    if (isGuide_ != false) {
      output.writeBool(1, isGuide_);
    }
    if (isAgree_ != false) {
      output.writeBool(2, isAgree_);
    }
    if (!GeneratedMessageV3.isStringEmpty(accessToken_)) {
      GeneratedMessageV3.writeString(output, 3, accessToken_);
    }
    if (!GeneratedMessageV3.isStringEmpty(userInfo_)) {
      GeneratedMessageV3.writeString(output, 4, userInfo_);
    }
    if (getTodayOrderList().size() > 0) {
      // 42 is the tag for field 5 with the length-delimited wire type, (5 << 3) | 2, so the whole
      // list goes out as one packed record: tag, byte length, then the values without tags.
      output.writeUInt32NoTag(42);
      output.writeUInt32NoTag(todayOrderMemoizedSerializedSize);
    }
    for (int i = 0; i < todayOrder_.size(); i++) {
      output.writeInt32NoTag(todayOrder_.getInt(i));
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(6, getLocation());
    }
    // Repeated strings are not packed: each element is a separate field 7 record, so an empty
    // string element is still written.
    for (int i = 0; i < deniedArray_.size(); i++) {
      GeneratedMessageV3.writeString(output, 7, deniedArray_.getRaw(i));
    }
    if (!GeneratedMessageV3.isStringEmpty(userUnit_)) {
      GeneratedMessageV3.writeString(output, 8, userUnit_);
    }
    if (!GeneratedMessageV3.isStringEmpty(userTarget_)) {
      GeneratedMessageV3.writeString(output, 9, userTarget_);
    }
    if (!GeneratedMessageV3.isStringEmpty(sleepPlan_)) {
      GeneratedMessageV3.writeString(output, 10, sleepPlan_);
    }
    if (!GeneratedMessageV3.isStringEmpty(heartRateZone_)) {
      GeneratedMessageV3.writeString(output, 11, heartRateZone_);
    }
    if (isDataSaveTip_ != false) {
      output.writeBool(12, isDataSaveTip_);
    }
    // Fields read from the wire that this message does not recognize are written back unchanged,
    // so such data survives a decode and re-encode.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1; since the message does not change after building, the first
    // computed size is reused.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (isGuide_ != false) {
      size += CodedOutputStream
        .computeBoolSize(1, isGuide_);
    }
    if (isAgree_ != false) {
      size += CodedOutputStream
        .computeBoolSize(2, isAgree_);
    }
    if (!GeneratedMessageV3.isStringEmpty(accessToken_)) {
      size += GeneratedMessageV3.computeStringSize(3, accessToken_);
    }
    if (!GeneratedMessageV3.isStringEmpty(userInfo_)) {
      size += GeneratedMessageV3.computeStringSize(4, userInfo_);
    }
    {
      // Packed todayOrder size: each int32 costs its varint length, so values [1, 300] give 1 + 2
      // = 3 payload bytes, and a negative value costs 10 because it is sign-extended to 64 bits. A
      // non-empty list adds 1 tag byte plus the varint of the payload length, here 1, for 5 bytes
      // in total.
      int dataSize = 0;
      for (int i = 0; i < todayOrder_.size(); i++) {
        dataSize += CodedOutputStream
          .computeInt32SizeNoTag(todayOrder_.getInt(i));
      }
      size += dataSize;
      if (!getTodayOrderList().isEmpty()) {
        size += 1;
        size += CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      // Stored even for an empty list, so writeTo does not meet the -1 placeholder; with an empty
      // list writeTo skips the header anyway.
      todayOrderMemoizedSerializedSize = dataSize;
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += CodedOutputStream.computeMessageSize(6, getLocation());
    }
    {
      int dataSize = 0;
      for (int i = 0; i < deniedArray_.size(); i++) {
        dataSize += GeneratedMessageV3.computeStringSizeNoTag(deniedArray_.getRaw(i));
      }
      size += dataSize;
      // Tag 58 for field 7 fits in one byte, so each element adds one byte on top of its
      // length-prefixed string size.
      size += 1 * getDeniedArrayList().size();
    }
    if (!GeneratedMessageV3.isStringEmpty(userUnit_)) {
      size += GeneratedMessageV3.computeStringSize(8, userUnit_);
    }
    if (!GeneratedMessageV3.isStringEmpty(userTarget_)) {
      size += GeneratedMessageV3.computeStringSize(9, userTarget_);
    }
    if (!GeneratedMessageV3.isStringEmpty(sleepPlan_)) {
      size += GeneratedMessageV3.computeStringSize(10, sleepPlan_);
    }
    if (!GeneratedMessageV3.isStringEmpty(heartRateZone_)) {
      size += GeneratedMessageV3.computeStringSize(11, heartRateZone_);
    }
    if (isDataSaveTip_ != false) {
      size += CodedOutputStream
        .computeBoolSize(12, isDataSaveTip_);
    }
    // Unknown fields count too, matching what writeTo emits last.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof AccountStore)) {
      // Any other object is compared by the base class.
      return super.equals(obj);
    }
    AccountStore other = (AccountStore) obj;

    if (getIsGuide()
        != other.getIsGuide()) return false;
    if (getIsAgree()
        != other.getIsAgree()) return false;
    // Compares the decoded strings, so one side holding a String and the other a ByteString with
    // the same UTF-8 content still match; the getters may convert and cache along the way.
    if (!getAccessToken()
        .equals(other.getAccessToken())) return false;
    if (!getUserInfo()
        .equals(other.getUserInfo())) return false;
    if (!getTodayOrderList()
        .equals(other.getTodayOrderList())) return false;
    // Presence must match before contents are compared, so an unset location differs from one set
    // to the default instance.
    if (hasLocation() != other.hasLocation()) return false;
    if (hasLocation()) {
      if (!getLocation()
          .equals(other.getLocation())) return false;
    }
    if (!getDeniedArrayList()
        .equals(other.getDeniedArrayList())) return false;
    if (!getUserUnit()
        .equals(other.getUserUnit())) return false;
    if (!getUserTarget()
        .equals(other.getUserTarget())) return false;
    if (!getSleepPlan()
        .equals(other.getSleepPlan())) return false;
    if (!getHeartRateZone()
        .equals(other.getHeartRateZone())) return false;
    if (getIsDataSaveTip()
        != other.getIsDataSaveTip()) return false;
    // Unrecognized wire data must also match for two messages to be equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks no cached hash; the message does not change after building, so the value is computed
    // once and reused.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixes in the descriptor, then each field number followed by its value, using the multipliers
    // 19, 37, 53 and 29, so messages that equals treats as equal hash the same.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ISGUIDE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsGuide());
    hash = (37 * hash) + ISAGREE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsAgree());
    hash = (37 * hash) + ACCESSTOKEN_FIELD_NUMBER;
    hash = (53 * hash) + getAccessToken().hashCode();
    hash = (37 * hash) + USERINFO_FIELD_NUMBER;
    hash = (53 * hash) + getUserInfo().hashCode();
    // Repeated fields and location contribute only when non-empty or present, in line with equals,
    // where two empty lists compare equal.
    if (getTodayOrderCount() > 0) {
      hash = (37 * hash) + TODAYORDER_FIELD_NUMBER;
      hash = (53 * hash) + getTodayOrderList().hashCode();
    }
    if (hasLocation()) {
      hash = (37 * hash) + LOCATION_FIELD_NUMBER;
      hash = (53 * hash) + getLocation().hashCode();
    }
    if (getDeniedArrayCount() > 0) {
      hash = (37 * hash) + DENIEDARRAY_FIELD_NUMBER;
      hash = (53 * hash) + getDeniedArrayList().hashCode();
    }
    hash = (37 * hash) + USERUNIT_FIELD_NUMBER;
    hash = (53 * hash) + getUserUnit().hashCode();
    hash = (37 * hash) + USERTARGET_FIELD_NUMBER;
    hash = (53 * hash) + getUserTarget().hashCode();
    hash = (37 * hash) + SLEEPPLAN_FIELD_NUMBER;
    hash = (53 * hash) + getSleepPlan().hashCode();
    hash = (37 * hash) + HEARTRATEZONE_FIELD_NUMBER;
    hash = (53 * hash) + getHeartRateZone().hashCode();
    hash = (37 * hash) + ISDATASAVETIP_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsDataSaveTip());
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Decodes a whole buffer as one message through PARSER; malformed input throws
   * InvalidProtocolBufferException carrying whatever was parsed so far.
   */
  public static AccountStore parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static AccountStore parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static AccountStore parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static AccountStore parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static AccountStore parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static AccountStore parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads let read failures surface as IOException rather than only as parse errors.
   */
  public static AccountStore parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static AccountStore parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * be read one after another from the same stream.
   */
  public static AccountStore parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static AccountStore parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static AccountStore parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static AccountStore parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Builders start from the default instance, which toBuilder turns into a fresh empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(AccountStore prototype) {
    // Copies the prototype's non-default values into a new Builder; later setters on the Builder
    // do not affect the prototype.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      BuilderParent parent) {
    // A Builder created with a parent reports its changes to that parent through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code AccountStore}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:AccountStore)
      MessageOrBuilder {
    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return AccountStoreOuterClass.internal_static_AccountStore_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              AccountStore.class, Builder.class);
    }

    // Construct using AccountStore.newBuilder()
    public Builder() {
      maybeForceBuilderInitialization();
    }

    public Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the library asks for eager field builders, creates the location field builder up front;
     * otherwise it is made only when getLocationBuilder or parsing first needs it.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getLocationFieldBuilder();
      }
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return AccountStoreOuterClass.internal_static_AccountStore_descriptor;
    }

    @Override
    public AccountStore getDefaultInstanceForType() {
      return AccountStore.getDefaultInstance();
    }

    @Override
    public AccountStore build() {
      // Builder isInitialized always returns true, so in practice build returns the same result as
      // buildPartial.
      AccountStore result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public AccountStore buildPartial() {
      AccountStore result = new AccountStore(this);
      // With no bits set nothing was assigned, so the new message keeps its constructor defaults
      // and copying is skipped.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Copies only fields whose Builder bit is set; bits 0x1 through 0x800 follow field numbers 1
     * through 12 in order, and only location, bit 0x20, gets a presence bit in the message.
     */
    public final void buildPartial0(AccountStore result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.isGuide_ = isGuide_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.isAgree_ = isAgree_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.accessToken_ = accessToken_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.userInfo_ = userInfo_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        // The list is frozen before sharing, so later Builder changes go through
        // ensureTodayOrderIsMutable, which copies it instead of altering the built message.
        todayOrder_.makeImmutable();
        result.todayOrder_ = todayOrder_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000020) != 0)) {
        // If a field builder exists it holds the current value and location_ is null, so the value
        // must come from building it.
        result.location_ = locationBuilder_ == null
            ? location_ : (LocationInfo) locationBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        deniedArray_.makeImmutable();
        result.deniedArray_ = deniedArray_;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.userUnit_ = userUnit_;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        result.userTarget_ = userTarget_;
      }
      if (((from_bitField0_ & 0x00000200) != 0)) {
        result.sleepPlan_ = sleepPlan_;
      }
      if (((from_bitField0_ & 0x00000400) != 0)) {
        result.heartRateZone_ = heartRateZone_;
      }
      if (((from_bitField0_ & 0x00000800) != 0)) {
        result.isDataSaveTip_ = isDataSaveTip_;
      }
      // OR rather than assign, keeping any bit already present on the result.
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A message of this same type takes the field-by-field merge below; any other message goes
      // to the base class's descriptor-based merge.
      if (other instanceof AccountStore) {
        return mergeFrom((AccountStore)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(AccountStore other) {
      // Merging the default instance changes nothing, so it returns early without calling
      // onChanged.
      if (other == AccountStore.getDefaultInstance()) return this;
      // Scalars and strings overwrite only when the other side holds a non-default value, so
      // merging cannot reset a field to false or empty.
      if (other.getIsGuide() != false) {
        setIsGuide(other.getIsGuide());
      }
      if (other.getIsAgree() != false) {
        setIsAgree(other.getIsAgree());
      }
      if (!other.getAccessToken().isEmpty()) {
        // Copies the raw held form, String or ByteString, without converting it.
        accessToken_ = other.accessToken_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (!other.getUserInfo().isEmpty()) {
        userInfo_ = other.userInfo_;
        bitField0_ |= 0x00000008;
        onChanged();
      }
      if (!other.todayOrder_.isEmpty()) {
        // When this side is empty the other list is shared rather than copied; it is frozen first,
        // and the bit is set so buildPartial0 passes it on. When both have elements, the other's
        // values are appended, e.g. [1, 2] merged with [3] gives [1, 2, 3].
        if (todayOrder_.isEmpty()) {
          todayOrder_ = other.todayOrder_;
          todayOrder_.makeImmutable();
          bitField0_ |= 0x00000010;
        } else {
          ensureTodayOrderIsMutable();
          todayOrder_.addAll(other.todayOrder_);
        }
        onChanged();
      }
      // Location merges field by field into any existing value rather than replacing it; see
      // mergeLocation.
      if (other.hasLocation()) {
        mergeLocation(other.getLocation());
      }
      if (!other.deniedArray_.isEmpty()) {
        // Shared the same way as todayOrder; ensureDeniedArrayIsMutable copies the shared list
        // before any later addition if it is not modifiable.
        if (deniedArray_.isEmpty()) {
          deniedArray_ = other.deniedArray_;
          bitField0_ |= 0x00000040;
        } else {
          ensureDeniedArrayIsMutable();
          deniedArray_.addAll(other.deniedArray_);
        }
        onChanged();
      }
      if (!other.getUserUnit().isEmpty()) {
        userUnit_ = other.userUnit_;
        bitField0_ |= 0x00000080;
        onChanged();
      }
      if (!other.getUserTarget().isEmpty()) {
        userTarget_ = other.userTarget_;
        bitField0_ |= 0x00000100;
        onChanged();
      }
      if (!other.getSleepPlan().isEmpty()) {
        sleepPlan_ = other.sleepPlan_;
        bitField0_ |= 0x00000200;
        onChanged();
      }
      if (!other.getHeartRateZone().isEmpty()) {
        heartRateZone_ = other.heartRateZone_;
        bitField0_ |= 0x00000400;
        onChanged();
      }
      if (other.getIsDataSaveTip() != false) {
        setIsDataSaveTip(other.getIsDataSaveTip());
      }
      // Unknown fields of both messages are combined, so neither side's unrecognized data is lost.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so any Builder state can be built.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag is (field number << 3) | wire type; a tag of 0 means the input has ended.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 8 is field 1 as a varint, (1 << 3) | 0; the bit records that a value was read even
            // when it is false.
            case 8: {
              isGuide_ = input.readBool();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 16: {
              isAgree_ = input.readBool();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            // 26 is field 3 length-delimited; invalid UTF-8 makes the read throw and the whole
            // parse fail.
            case 26: {
              accessToken_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            case 34: {
              userInfo_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000008;
              break;
            } // case 34
            // 40 accepts field 5 written one value per record, unpacked, while 42 below reads the
            // packed form; both append, so a list may arrive split across records of either form.
            case 40: {
              int v = input.readInt32();
              ensureTodayOrderIsMutable();
              todayOrder_.addInt(v);
              break;
            } // case 40
            case 42: {
              int length = input.readRawVarint32();
              // pushLimit confines reads to the packed payload so the loop stops exactly at its
              // end, and popLimit restores the outer limit afterwards.
              int limit = input.pushLimit(length);
              ensureTodayOrderIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                todayOrder_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 42
            // 50 reads the nested message into the location field builder, so a repeated field 6
            // record merges into the earlier value instead of replacing it.
            case 50: {
              input.readMessage(
                  getLocationFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000020;
              break;
            } // case 50
            // 58 appends one string per record, matching how writeTo emits each element.
            case 58: {
              String s = input.readStringRequireUtf8();
              ensureDeniedArrayIsMutable();
              deniedArray_.add(s);
              break;
            } // case 58
            case 66: {
              userUnit_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000080;
              break;
            } // case 66
            case 74: {
              userTarget_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000100;
              break;
            } // case 74
            case 82: {
              sleepPlan_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000200;
              break;
            } // case 82
            case 90: {
              heartRateZone_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000400;
              break;
            } // case 90
            case 96: {
              isDataSaveTip_ = input.readBool();
              bitField0_ |= 0x00000800;
              break;
            } // case 96
            default: {
              // Unrecognized tags are kept in the unknown field set; a false return means an
              // end-group tag, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // Unwraps an IOException that the parse wrapped, so stream failures reach the caller as
        // their own type.
        throw e.unwrapIOException();
      } finally {
        // Runs even on failure so a parent sees the partly merged state as changed.
        onChanged();
      } // finally
      return this;
    }
    /**
     * One bit per field, 0x1 for field 1 up to 0x800 for field 12, set whenever a setter, merge or
     * parse touches that field; buildPartial0 copies only marked fields.
     */
    public int bitField0_;

    public boolean isGuide_ ;
    /**
     * <code>bool isGuide = 1;</code>
     * @param value The isGuide to set.
     * @return This builder for chaining.
     */
    public Builder setIsGuide(boolean value) {

      // The bit is set even for false, so building copies the value across.
      isGuide_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    public boolean isAgree_ ;
    /**
     * <code>bool isAgree = 2;</code>
     * @param value The isAgree to set.
     * @return This builder for chaining.
     */
    public Builder setIsAgree(boolean value) {

      isAgree_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    public Object accessToken_ = "";
    /**
     * <code>string accessToken = 3;</code>
     * @param value The accessToken to set.
     * @return This builder for chaining.
     */
    public Builder setAccessToken(
        String value) {
      // Null is rejected; an empty string is the unset form and writeTo does not write it.
      if (value == null) { throw new NullPointerException(); }
      accessToken_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    public Object userInfo_ = "";
    /**
     * <code>string userInfo = 4;</code>
     * @param value The userInfo to set.
     * @return This builder for chaining.
     */
    public Builder setUserInfo(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      userInfo_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }

    public Internal.IntList todayOrder_ = emptyIntList();
    /**
     * Copies an unmodifiable list before the first write, so a list shared from another message or
     * already frozen is not altered; also marks the field so buildPartial0 hands the list over.
     */
    public final void ensureTodayOrderIsMutable() {
      if (!todayOrder_.isModifiable()) {
        todayOrder_ =
            makeMutableCopy(todayOrder_);
      }
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>repeated int32 todayOrder = 5;</code>
     * @param values The todayOrder to add.
     * @return This builder for chaining.
     */
    public Builder addAllTodayOrder(
        Iterable<? extends Integer> values) {
      // Makes sure the list is a private modifiable copy before appending every value in the
      // iteration order of values.
      ensureTodayOrderIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, todayOrder_);
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 todayOrder = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearTodayOrder() {
      // Back to the shared empty list with the bit cleared, so buildPartial0 leaves the result's
      // own empty default in place.
      todayOrder_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000010);
      onChanged();
      return this;
    }

    /**
     * At most one of location_ and locationBuilder_ holds the value: once the field builder
     * exists, location_ is nulled and reads go through the field builder.
     */
    public LocationInfo location_;
    public SingleFieldBuilderV3<
        LocationInfo, LocationInfo.Builder, LocationInfoOrBuilder> locationBuilder_;
    /**
     * <code>.LocationInfo location = 6;</code>
     * @return The location.
     */
    public LocationInfo getLocation() {
      // Without a field builder, an unset location reads as the default instance, as on the
      // message.
      if (locationBuilder_ == null) {
        return location_ == null ? LocationInfo.getDefaultInstance() : location_;
      } else {
        return locationBuilder_.getMessage();
      }
    }
    /**
     * <code>.LocationInfo location = 6;</code>
     */
    public Builder mergeLocation(LocationInfo value) {
      // If a non-default location is already set, value is merged into it field by field;
      // otherwise value simply replaces location_.
      if (locationBuilder_ == null) {
        if (((bitField0_ & 0x00000020) != 0) &&
          location_ != null &&
          location_ != LocationInfo.getDefaultInstance()) {
          // getLocationBuilder marks the field and moves location_ into a field builder, leaving
          // location_ null, so the check below does not mark it again.
          getLocationBuilder().mergeFrom(value);
        } else {
          location_ = value;
        }
      } else {
        locationBuilder_.mergeFrom(value);
      }
      // After a direct assignment location_ is non-null, so the field is marked present.
      if (location_ != null) {
        bitField0_ |= 0x00000020;
        onChanged();      }
      return this;
    }
    /**
     * <code>.LocationInfo location = 6;</code>
     */
    public LocationInfo.Builder getLocationBuilder() {
      // Marks the field present before returning, since the caller edits it through the returned
      // builder.
      bitField0_ |= 0x00000020;
      onChanged();
      return getLocationFieldBuilder().getBuilder();
    }
    /**
     * <code>.LocationInfo location = 6;</code>
     */
    public final SingleFieldBuilderV3<
        LocationInfo, LocationInfo.Builder, LocationInfoOrBuilder>
        getLocationFieldBuilder() {
      if (locationBuilder_ == null) {
        // Seeds the field builder with the current value, or the default instance when unset, then
        // drops location_ so the field builder is the only holder.
        locationBuilder_ = new SingleFieldBuilderV3<
            LocationInfo, LocationInfo.Builder, LocationInfoOrBuilder>(
                getLocation(),
                getParentForChildren(),
                isClean());
        location_ = null;
      }
      return locationBuilder_;
    }

    public LazyStringArrayList deniedArray_ =
        LazyStringArrayList.emptyList();
    /**
     * Copies an unmodifiable list into a new LazyStringArrayList before the first write, and marks
     * the field.
     */
    public final void ensureDeniedArrayIsMutable() {
      if (!deniedArray_.isModifiable()) {
        deniedArray_ =
            new LazyStringArrayList(deniedArray_);
      }
      bitField0_ |= 0x00000040;
    }
    /**
     * <code>repeated string deniedArray = 7;</code>
     * @param values The deniedArray to add.
     * @return This builder for chaining.
     */
    public Builder addAllDeniedArray(
        Iterable<String> values) {
      ensureDeniedArrayIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, deniedArray_);
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>repeated string deniedArray = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeniedArray() {
      // Like clearTodayOrder: shared empty list and cleared bit, so building leaves the result's
      // own empty default.
      deniedArray_ =
        LazyStringArrayList.emptyList();
      bitField0_ = (bitField0_ & ~0x00000040);;
      onChanged();
      return this;
    }

    public Object userUnit_ = "";
    /**
     * <code>string userUnit = 8;</code>
     * @param value The userUnit to set.
     * @return This builder for chaining.
     */
    public Builder setUserUnit(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      userUnit_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }

    public Object userTarget_ = "";
    /**
     * <code>string userTarget = 9;</code>
     * @param value The userTarget to set.
     * @return This builder for chaining.
     */
    public Builder setUserTarget(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      userTarget_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }

    public Object sleepPlan_ = "";
    /**
     * <code>string sleepPlan = 10;</code>
     * @param value The sleepPlan to set.
     * @return This builder for chaining.
     */
    public Builder setSleepPlan(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      sleepPlan_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }

    public Object heartRateZone_ = "";
    /**
     * <code>string heartRateZone = 11;</code>
     * @param value The heartRateZone to set.
     * @return This builder for chaining.
     */
    public Builder setHeartRateZone(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      heartRateZone_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }

    public boolean isDataSaveTip_ ;
    /**
     * <code>bool isDataSaveTip = 12;</code>
     * @param value The isDataSaveTip to set.
     * @return This builder for chaining.
     */
    public Builder setIsDataSaveTip(boolean value) {

      isDataSaveTip_ = value;
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:AccountStore)
  }

  // @@protoc_insertion_point(class_scope:AccountStore)
  public static final AccountStore DEFAULT_INSTANCE;
  static {
    // The shared all-default instance; getDefaultInstance returns it and toBuilder recognizes it
    // by identity.
    DEFAULT_INSTANCE = new AccountStore();
  }

  public static AccountStore getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Parser<AccountStore>
      PARSER = new AbstractParser<AccountStore>() {
    @Override
    public AccountStore parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Decodes into a fresh Builder; on failure the exception carries buildPartial of what was
      // read so far, so callers can inspect the partial message.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Plain I/O failures are wrapped so this method only throws
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Returns without the isInitialized check that build adds.
      return builder.buildPartial();
    }
  };

  /**
   * Same PARSER instance that getParserForType returns, for callers without a message at hand.
   */
  public static Parser<AccountStore> parser() {
    return PARSER;
  }

  @Override
  public Parser<AccountStore> getParserForType() {
    return PARSER;
  }

  @Override
  public AccountStore getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
