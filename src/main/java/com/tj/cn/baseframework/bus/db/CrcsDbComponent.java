/*
 * Declares the SQLite schema for one database of eight tables, each keyed by a single TEXT primary
 * key, so a second row with the same key is rejected unless the writer replaces it. Item tables
 * point back to report rows only through shared column values such as ReportUuid or
 * SiteIntervalId. No FOREIGN KEY clause exists, so the database neither checks nor cascades those
 * links. createBaseTable issues one CREATE TABLE IF NOT EXISTS per table, so running it against a
 * database that already holds them changes nothing.
 */
package com.tj.cn.baseframework.bus.db;

public class CrcsDbComponent
  extends DbComponent
{
  /**
   * One row per report, keyed by ReportUuid; CorrModel rows carry a ReportUuid column of the same
   * name, which is the only tie between the two. SQLite treats identifiers case-insensitively, so
   * K30Targetv here and K30TargetV in other tables are the same name in SQL text.
   */
  private final String CREATE_CORRELAVERIFICA = "CREATE TABLE IF NOT EXISTS [CorrelaVerificaModel] ([ReportUuid] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[DkName] TEXT,[Dkilo] REAL,[TestMile] REAL,[ProjectName] TEXT,[Hight1] REAL,[Hight2] REAL,[FillerType] INTEGER,[FillerGroup] INTEGER,[FillThick] REAL,[DeviceNum] TEXT,[Coefr] REAL,[Coefn] INTEGER,[Regressiona] REAL,[Regressionb] REAL,[NormalType] INTEGER,[CommDevice] TEXT,[K30Targetv] REAL,[VcvTargetv] REAL,[DetectTime] TEXT,[Remark] TEXT,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Ctime] TEXT,[Monitor] TEXT,[McardNum] TEXT,[Mtime] TEXT,[DataType] INTEGER);";
  /**
   * Tm is INTEGER here but TEXT in CheckResultItemModel, so code moving values between the two
   * tables has to convert them.
   */
  private final String CREATE_CORRDATA = "CREATE TABLE IF NOT EXISTS [CorrModel] ([CorrUuid] TEXT PRIMARY KEY NOT NULL,[Od] INTEGER,[Ok] REAL,[Wv] REAL,[Pv] REAL,[Ro] INTEGER,[Co] INTEGER,[Pt] INTEGER,[Pn] INTEGER,[ReportUuid] TEXT,[Fv] REAL,[Av] REAL,[Sv] REAL,[Dv] REAL,[Tm] INTEGER)";
  /**
   * Column names such as DatectTime must appear in queries exactly as spelled here, since SQLite
   * matches them by name.
   */
  private final String CREATE_COMMONCHECKREPORT = "CREATE TABLE IF NOT EXISTS [CommonCheckReportModel] ([ReportCode] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[LayerType] INTEGER,[LayerNumber] INTEGER,[DatectTime] TEXT,[NormalType] INTEGER,[TrailCode] TEXT,[Remark] TEXT,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Monitor] TEXT,[McardNum] TEXT,[DkName] TEXT,[K30TargetV] REAL,[VcvTargetV] REAL,[SiteIntervalId] TEXT)";
  /**
   * No column holds a ReportCode, so these rows relate to a report only through SiteIntervalId.
   */
  private final String CREATE_COMMONCHECKITEM = "CREATE TABLE IF NOT EXISTS [CommonCheckItemModel] ([CommonUuid] TEXT PRIMARY KEY NOT NULL,[Nb] INTEGER,[Mile] REAL,[CenterMile] REAL,[Height] REAL,[Vv] REAL,[SiteIntervalId] TEXT)";
  /**
   * MaxValue, MinValue, MeanValue and StandDevia are plain stored columns; the database does not
   * derive them, so they hold whatever the writer computed.
   */
  private final String CREATE_CHECKRESULTREPORT = "CREATE TABLE IF NOT EXISTS [CheckResultReportModel] ([ReportCode] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[DkName] TEXT,[Dkilo] REAL,[TestMile] REAL,[Hight1] REAL,[Hight2] REAL,[DeviceNum] TEXT,[LayerType] INTEGER,[LayerNumber] INTEGER,[FillerType] INTEGER,[FillerGroup] INTEGER,[FillThick] REAL,[RoadWidth] REAL,[RccArea] REAL,[RccRound] INTEGER,[RccDate] TEXT,[MaxValue] REAL,[MinValue] REAL,[MeanValue] REAL,[StandDevia] REAL,[Rt] REAL,[St] TEXT,[Et] TEXT,[LayerDv] REAL,[GroupNum] INTEGER,[GroupInfo] INTEGER,[Remark] TEXT,[ReportUuid] TEXT,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Monitor] TEXT,[McardNum] TEXT,[Mtime] TEXT,[MeanSpeed] REAL,[K30TargetV] REAL,[VcvTargetV] REAL,[SiteIntervalId] TEXT)";
  /**
   * Shares the ro..dv column layout of GridDbComponent's grid tables, apart from Tm being TEXT,
   * plus Remark and SiteIntervalId.
   */
  private final String CREATE_CHECKRESULTITEM = "CREATE TABLE IF NOT EXISTS [CheckResultItemModel] ([CheckUuid] TEXT PRIMARY KEY NOT NULL,[Ro] INTEGER,[Co] INTEGER,[Tv] INTEGER,[Vv] REAL,[Fv] REAL,[Av] REAL,[Sv] REAL,[Tm] TEXT,[Dv] REAL,[Remark] TEXT,[SiteIntervalId] TEXT)";
  /**
   * Keyed by ProcessCode; its ReportUuid column is not unique, so several process rows can name
   * the same report.
   */
  private final String CREATE_PROCESSREPORT = "CREATE TABLE IF NOT EXISTS [ProcessReportModel] ([ProcessCode] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[DkName] TEXT,[Dkilo] REAL,[TestMile] REAL,[Hight1] REAL,[Hight2] REAL,[LayerType] INTEGER,[LayerNumber] INTEGER,[FillerType] INTEGER,[FillerGroup] INTEGER,[FillThick] REAL,[RoadWidth] REAL,[RccArea] REAL,[RccRound] INTEGER,[RccDate] TEXT,[DeviceNum] TEXT,[ReportUuid] TEXT,[LayerDv] REAL,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Monitor] TEXT,[McardNum] TEXT,[Mtime] TEXT,[K30TargetV] REAL,[VcvTargetV] REAL,[SiteIntervalId] TEXT)";
  /**
   * Keyed by ProcessUuid alone, so order among items rests on the Od value the writer stores, not
   * on insertion.
   */
  private final String CREATE_PROCESSITEM = "CREATE TABLE IF NOT EXISTS [ProcessItemModel] ([ProcessUuid] TEXT PRIMARY KEY NOT NULL,[Od] INTEGER,[Xv] INTEGER,[Nv] INTEGER,[Ev] REAL,[Mv] REAL,[Rt] REAL,[St] TEXT,[Et] TEXT,[Er] REAL,[K1] REAL,[K2] REAL,[K3] REAL,[Remark] TEXT,[SiteIntervalId] TEXT)";
  
  public CrcsDbComponent(String key, String path, String file)
  {
    super(key, path, file);
  }
  
  @Override
  public void createBaseTable()
  {
    // The statements do not depend on one another, so their order is free. IF NOT EXISTS also
    // skips a table whose stored columns differ from this text, so adding a column to an existing
    // database needs an ALTER TABLE rather than an edit here.
    execSQL("CREATE TABLE IF NOT EXISTS [CorrelaVerificaModel] ([ReportUuid] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[DkName] TEXT,[Dkilo] REAL,[TestMile] REAL,[ProjectName] TEXT,[Hight1] REAL,[Hight2] REAL,[FillerType] INTEGER,[FillerGroup] INTEGER,[FillThick] REAL,[DeviceNum] TEXT,[Coefr] REAL,[Coefn] INTEGER,[Regressiona] REAL,[Regressionb] REAL,[NormalType] INTEGER,[CommDevice] TEXT,[K30Targetv] REAL,[VcvTargetv] REAL,[DetectTime] TEXT,[Remark] TEXT,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Ctime] TEXT,[Monitor] TEXT,[McardNum] TEXT,[Mtime] TEXT,[DataType] INTEGER);");
    execSQL("CREATE TABLE IF NOT EXISTS [CorrModel] ([CorrUuid] TEXT PRIMARY KEY NOT NULL,[Od] INTEGER,[Ok] REAL,[Wv] REAL,[Pv] REAL,[Ro] INTEGER,[Co] INTEGER,[Pt] INTEGER,[Pn] INTEGER,[ReportUuid] TEXT,[Fv] REAL,[Av] REAL,[Sv] REAL,[Dv] REAL,[Tm] INTEGER)");
    execSQL("CREATE TABLE IF NOT EXISTS [CommonCheckReportModel] ([ReportCode] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[LayerType] INTEGER,[LayerNumber] INTEGER,[DatectTime] TEXT,[NormalType] INTEGER,[TrailCode] TEXT,[Remark] TEXT,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Monitor] TEXT,[McardNum] TEXT,[DkName] TEXT,[K30TargetV] REAL,[VcvTargetV] REAL,[SiteIntervalId] TEXT)");
    execSQL("CREATE TABLE IF NOT EXISTS [CommonCheckItemModel] ([CommonUuid] TEXT PRIMARY KEY NOT NULL,[Nb] INTEGER,[Mile] REAL,[CenterMile] REAL,[Height] REAL,[Vv] REAL,[SiteIntervalId] TEXT)");
    execSQL("CREATE TABLE IF NOT EXISTS [CheckResultReportModel] ([ReportCode] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[DkName] TEXT,[Dkilo] REAL,[TestMile] REAL,[Hight1] REAL,[Hight2] REAL,[DeviceNum] TEXT,[LayerType] INTEGER,[LayerNumber] INTEGER,[FillerType] INTEGER,[FillerGroup] INTEGER,[FillThick] REAL,[RoadWidth] REAL,[RccArea] REAL,[RccRound] INTEGER,[RccDate] TEXT,[MaxValue] REAL,[MinValue] REAL,[MeanValue] REAL,[StandDevia] REAL,[Rt] REAL,[St] TEXT,[Et] TEXT,[LayerDv] REAL,[GroupNum] INTEGER,[GroupInfo] INTEGER,[Remark] TEXT,[ReportUuid] TEXT,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Monitor] TEXT,[McardNum] TEXT,[Mtime] TEXT,[MeanSpeed] REAL,[K30TargetV] REAL,[VcvTargetV] REAL,[SiteIntervalId] TEXT)");
    execSQL("CREATE TABLE IF NOT EXISTS [CheckResultItemModel] ([CheckUuid] TEXT PRIMARY KEY NOT NULL,[Ro] INTEGER,[Co] INTEGER,[Tv] INTEGER,[Vv] REAL,[Fv] REAL,[Av] REAL,[Sv] REAL,[Tm] TEXT,[Dv] REAL,[Remark] TEXT,[SiteIntervalId] TEXT)");
    execSQL("CREATE TABLE IF NOT EXISTS [ProcessReportModel] ([ProcessCode] TEXT PRIMARY KEY NOT NULL,[SiteCode] TEXT,[DkName] TEXT,[Dkilo] REAL,[TestMile] REAL,[Hight1] REAL,[Hight2] REAL,[LayerType] INTEGER,[LayerNumber] INTEGER,[FillerType] INTEGER,[FillerGroup] INTEGER,[FillThick] REAL,[RoadWidth] REAL,[RccArea] REAL,[RccRound] INTEGER,[RccDate] TEXT,[DeviceNum] TEXT,[ReportUuid] TEXT,[LayerDv] REAL,[Tester] TEXT,[TcardNum] TEXT,[Manager] TEXT,[ManagerNum] TEXT,[Monitor] TEXT,[McardNum] TEXT,[Mtime] TEXT,[K30TargetV] REAL,[VcvTargetV] REAL,[SiteIntervalId] TEXT)");
    execSQL("CREATE TABLE IF NOT EXISTS [ProcessItemModel] ([ProcessUuid] TEXT PRIMARY KEY NOT NULL,[Od] INTEGER,[Xv] INTEGER,[Nv] INTEGER,[Ev] REAL,[Mv] REAL,[Rt] REAL,[St] TEXT,[Et] TEXT,[Er] REAL,[K1] REAL,[K2] REAL,[K3] REAL,[Remark] TEXT,[SiteIntervalId] TEXT)");
  }
}
