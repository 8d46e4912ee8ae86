/*
 * Defines the local database schema: createBaseTable issues one CREATE TABLE IF NOT EXISTS
 * statement for each of twelve tables through the inherited execSQL. The tables hold users,
 * SysModel records, sites, tasks, edges, storehouses, machines, legends, road points, materials,
 * layers and pile points. The constructor only passes its three arguments on to DbComponent.
 */
package com.tj.cn.baseframework.bus.db;

public class BaseDbComponent extends DbComponent{
    public BaseDbComponent(String v, String packageName,
                                String dbName)
    {
        super(v,packageName,dbName);
    }

    /**
     * Every statement uses IF NOT EXISTS, so calling this again leaves existing tables and their
     * rows alone; it also means a column added here never reaches a table that already exists in
     * the database.
     */
    @Override
    public void createBaseTable(){
        // UserName is the key here and in SysModel, so each table holds at most one row per user
        // name.
        String createUserTableSql = "CREATE TABLE IF NOT EXISTS  [UserModel] ([UserName] TEXT PRIMARY KEY NOT NULL,[UserId] TEXT,[UserPhone] TEXT,[UserIdentify] TEXT,[UserType] INTEGER);";
        this.execSQL(createUserTableSql);

        String createSysTableSql = "CREATE TABLE IF NOT EXISTS [SysModel] ([UserName] TEXT PRIMARY KEY NOT NULL,[RandomCode] TEXT,[SiteId] TEXT,[SectName] TEXT,[SectionId] TEXT,[SiteIntervalId] TEXT,[TerminalId] TEXT,[MachineId] TEXT,[LoginTime] INTEGER,[State] INTEGER,[TaskId] TEXT,[TaskName] TEXT,[Category] TEXT,[ProductKey] TEXT,[DeviceName] TEXT,[DeviceSecret] TEXT,[ProjectId] TEXT);";
        this.execSQL(createSysTableSql);

        String createSiteTableSql = "CREATE TABLE IF NOT EXISTS  [SiteModel] ([SiteCode] TEXT PRIMARY KEY NOT NULL,[SiteName] TEXT,[PartName] TEXT,[SectionCode] TEXT,[SiteStartMile] REAL,[SiteStartDk] TEXT,[SiteEndMile] REAL,[SiteEndDk] TEXT,[SiteLength] REAL);";
        this.execSQL(createSiteTableSql);

        // CreateTime is an INTEGER column, as LoginTime is in SysModel, so times are stored as
        // numbers, not text.
        String createTaskTableSql = "CREATE TABLE IF NOT EXISTS [TaskModel]([TaskId] TEXT PRIMARY KEY NOT NULL,[TaskName] TEXT,[SiteCode] TEXT,[StartMile] REAL,[StartDk] TEXT,[EndMile] REAL,[EndDk] TEXT,[RoadLength] REAL,[RoadWidth] REAL,[Ax] REAL,[Ay] REAL,[Ah] REAL,[Bx] REAL,[By] REAL,[Bh] REAL,[Rod] INTEGER,[CreateTime] INTEGER,[TaskState] INTEGER,[Elevation] REAL,[C1x] REAL,[C1y] REAL,[C2x] REAL,[C2y] REAL,[RccRound] INTEGER);";
        this.execSQL(createTaskTableSql);

        String createEdgeTableSql = "CREATE TABLE IF NOT EXISTS [EdgeModel] ([UUID] TEXT PRIMARY KEY NOT NULL,[Name] TEXT,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[SiteIntervalId] TEXT,[OrderNumber] INTEGER,[Mileage] REAL,[Offset] REAL);";
        this.execSQL(createEdgeTableSql);

        // The key is SiteIntervalId alone, so there can be only one storehouse row per interval;
        // TaskId here is a plain column with no foreign-key constraint.
        String createStorehouseTableSql = "CREATE TABLE IF NOT EXISTS [StorehouseModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,[StorehouseName] TEXT,[RollerLayer] INTEGER,[LayerNumber] INTEGER,[TaskId] TEXT,[TaskName] TEXT,[StartH] REAL,[EndH] REAL,[StorehouseState] INTEGER,[CreateTime] INTEGER,[RoadWidth] REAL,[RccRound] INTEGER,[TargetPassCount] INTEGER,[TargetVcv] REAL);";
        this.execSQL(createStorehouseTableSql);

        String createMachineTableSql = "CREATE TABLE IF NOT EXISTS [MachineModel]([DeviceNumber] TEXT PRIMARY KEY NOT NULL,[PartName] TEXT,[SelfNumber] TEXT,[CccModel] TEXT,[RollerNumber] TEXT,[RollerModel] TEXT,[RollerWeight] REAL,[Excitingf] REAL,[Vibquality] REAL,[Linefreq] REAL,[Ratedamplit] REAL,[WheelWidth] REAL,[RateSpeed] REAL);";
        this.execSQL(createMachineTableSql);

        String createLegendTableSql = "CREATE TABLE IF NOT EXISTS [Legend] ([LegendId] INTEGER PRIMARY KEY NOT NULL,[LegendName] TEXT,[LegendStart] TEXT,[LegendEnd] TEXT,[LegendColor] INTEGER,[LegendType] INTEGER);";
        this.execSQL(createLegendTableSql);

        // Mile is a TEXT key, so it sorts as text, not as a number: '10' comes before '9'.
        String createRoadTableSql = "CREATE TABLE IF NOT EXISTS  [Road] ([Mile] TEXT PRIMARY KEY NOT NULL,[Lx] REAL,[Ly] REAL,[Cx] REAL,[Cy] REAL,[Rx] REAL,[Ry] REAL);";
        this.execSQL(createRoadTableSql);

        // Composite key of MaterialID and MaterialState, so one ID may appear once per state: (3,
        // 0) and (3, 1) are separate rows. LayerModel below uses the same pattern.
        String createMaterialTableSql = "CREATE TABLE IF NOT EXISTS [Material] ([MaterialID] INTEGER,[MaterialName] TEXT,[MaterialState] INTEGER,PRIMARY KEY(MaterialID,MaterialState));";
        this.execSQL(createMaterialTableSql);

        String createLayerTableSql = "CREATE TABLE IF NOT EXISTS [LayerModel] ([LayerID] INTEGER,[LayerName] TEXT,[LayerState] INTEGER,PRIMARY KEY(LayerID,LayerState));";
        this.execSQL(createLayerTableSql);

        // PileName is the key, and the DesignX, DesignY and PileDiameter columns match the pile
        // values RTreeManager reads to build its index.
        String createPilePointTableSql = "CREATE TABLE IF NOT EXISTS [PilePointModel] ([PileName] TEXT PRIMARY KEY NOT NULL,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[PileDiameter] REAL,[IsFirst] INTEGER,[IsFinish] INTEGER);";
        this.execSQL(createPilePointTableSql);
    }
}
