package zalvetra.com.user.db

/**
 * Type converters named by DbManager's @TypeConverters. The stored entities hold only strings and
 * numbers, which SQLite keeps as they are, so no conversion is declared.
 */
class RoomTypeConverter
