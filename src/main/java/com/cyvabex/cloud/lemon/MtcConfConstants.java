/*
 * Holds the conference constants for the package as interface fields, which Java makes public,
 * static and final, so code reads them by name with no instance. The integer groups are of two
 * kinds. Media, state, role-service and capability values are bit flags meant to be OR-ed and
 * masked. Roles, layouts, modes, picture sizes, render states, events and reason codes are single
 * codes compared by equality. The string groups name keys, commands, properties and notifications.
 * Several property names hold the same string as a key, so the two stay interchangeable only while
 * their values match.
 */
package com.cyvabex.cloud.lemon;

/**
 * Implementing this interface brings every constant into the implementer's scope unqualified. A
 * field of the same name declared in the implementer hides the constant there.
 */
public interface MtcConfConstants {

    // Media flags
    /** Audio flag */              int MTC_CONF_MEDIA_AUDIO           = (1 << 0);
    /** Video flag */              int MTC_CONF_MEDIA_VIDEO           = (1 << 1);
    /** All media flag, include audio and video */
      int MTC_CONF_MEDIA_ALL             = (MTC_CONF_MEDIA_AUDIO | MTC_CONF_MEDIA_VIDEO);

    // Conf state masks
    /** Conference service state, invalid */            int MTC_CONF_STATE_INVALID      = 0x0000;
    /** The mask of conference service state */         int MTC_CONF_STATE_SERVICE_MASK = 0x0700;
    /** Conference service state, forward video */      int MTC_CONF_STATE_FWD_VIDEO    = 0x0001;
    /** Conference service state, forward audio */      int MTC_CONF_STATE_FWD_AUDIO    = 0x0002;
    /** Conference service state, send video */         int MTC_CONF_STATE_VIDEO        = 0x0004;
    /** Conference service state, send audio */         int MTC_CONF_STATE_AUDIO        = 0x0008;
    /** Conference service state, put cdn */            int MTC_CONF_STATE_CDN_PUSH     	   = 0x0010;
    /** Conference service state, be presenter  */      int MTC_CONF_STATE_PRESENTER  	   = 0x0200;
    /** Conference service state, speech right control */int MTC_CONF_STATE_SPEECH_RIGHT_CONTROL = 0x0100;
    /** Conference service state, document sharing */    int MTC_CONF_STATE_DOCUMENT_SHARING     = 0x0400;
    
    
    // Conf role masks
    /** 会议的特殊功能屏蔽码 */ int MTC_CONF_ROLE_SERVICE_MASK = 0x0700;
    /** 会议的特殊功能标志, 用屏幕演讲 */ int MTC_CONF_ROLE_PRESENTER      = 0x0200;
    /** 会议的特殊功能标志, 控制与会者发言权 */ int MTC_CONF_ROLE_SPEECH_RIGHT_CONTROL    = 0x0100;
    /** 会议的特殊功能标志, 演示文档 */ int MTC_CONF_ROLE_DOCUMENT_SHARING    = 0x0400;

    /** 会议室的角色/权限定义, 观众，只能收视频，不能发视频 */ int MTC_CONF_ROLE_VIEWER       = 1;
    /** 会议室的角色/权限定义, 嘉宾，除观众的功能外可以发送视频 */  int MTC_CONF_ROLE_SENDER       = 2;
    /** 会议室的角色/权限定义, 演员，除嘉宾和观众的功能外可以发起视频会议 */ int MTC_CONF_ROLE_ACTOR        = 3;
    /** 会议室的角色/权限定义, 主持人，除演员的功能外可以进行会议控制 */  int MTC_CONF_ROLE_PLAYER       = 4;

    // 会议能力标志
    int MTC_CONF_CAP_SPEECH_RIGHT_CONTROL = 0x0100;
    /**
     * Capability bits sit at the same positions as the role and state service bits: 0x0100 is
     * speech right control, 0x0200 presenter and 0x0400 document sharing in all three groups.
     * Together they make 0x0700, the value of both service masks. Masking keeps only these bits
     * while dropping the low state bits 0x0001 to 0x0010 (forward, send, CDN push). For example,
     * 0x030C & 0x0700 = 0x0300, which is presenter plus speech right control with audio and video
     * sending removed.
     */
    int MTC_CONF_CAP_PRESENTER            = 0x0200;
    /**
     * These bits differ from the role codes, which are whole values: VIEWER 1 to PLAYER 4, then
     * PARTP 7 and OWNER 8. OR-ing VIEWER (1) with SENDER (2) gives 3, the ACTOR code, so roles
     * cannot be combined the way service bits can.
     */
    int MTC_CONF_CAP_DOCUMENT_SHARING     = 0x0400;

    // 视频画面布局
    int EN_MTC_VIDEO_PATTERN_SOLO   = 0;
    /**
     * Layout codes are single values, not bits. TILE (2) | CINEMA (3) gives 3, which cannot be
     * told apart from CINEMA alone, so a variable holds one layout at a time.
     */
    int EN_MTC_VIDEO_PATTERN_TILE   = 2;
    /**
     * The layout values run 0, 2, 3, 4. A range test from SOLO to PIP would also accept 1, which
     * names no layout in this group.
     */
    int EN_MTC_VIDEO_PATTERN_CINEMA = 3;
    int EN_MTC_VIDEO_PATTERN_PIP    = 4;
    
    //会议界面模式定义, 自由画面模式
    static int MTC_CONF_MODE_VIEW_FREEDOM = 1;
    //会议界面模式定义, 统一画面模式
    static int MTC_CONF_MODE_VIEW_UNIFORMITY = 2;
    
    //Canvas mode
    static final int MTC_CONF_CANVAS_MODE_LANDSCAPE   = 0;  //Landscape
    /**
     * Landscape is 0 and portrait is 1, so an int canvas mode left at Java's default 0 reads as
     * landscape.
     */
    static final int MTC_CONF_CANVAS_MODE_PORTRAIT    = 1;  //Portrait
    
    // 生成模式
    static final int MTC_CONF_COMPOSITE_MODE_SCREEN   = 1;
    /**
     * Composite modes start at 1, so an int left at Java's default 0 matches none of the four
     * modes.
     */
    static final int MTC_CONF_COMPOSITE_MODE_PLATFORM = 2;
    static final int MTC_CONF_COMPOSITE_MODE_SPEAKER  = 3;
    /**
     * LAYOUT (4) is the largest composite mode; the four codes are consecutive from SCREEN at 1.
     */
    static final int MTC_CONF_COMPOSITE_MODE_LAYOUT   = 4;
    
    // 画质等级
    static final int MTC_CONF_QUALITY_GRADE_JUNIOR = 0;
    /**
     * Grades rise 0 < 1 < 2 from junior to high, so ordering comparisons follow quality. Unlike
     * the composite modes, a default 0 already means the junior grade.
     */
    static final int MTC_CONF_QUALITY_GRADE_MIDDLE = 1;
    static final int MTC_CONF_QUALITY_GRADE_HIGH   = 2;
    
    // Picture size
    static final int MTC_CONF_PS_OFF        = 0x0000;           //不生成视频流
    /**
     * Sizes step by 0x0100 and keep the low byte zero, so a larger value means a larger picture:
     * MIN 256 < SMALL 512 < LARGE 768 < MAX 1024, with OFF at 0 below all.
     */
    static final int MTC_CONF_PS_MIN   	   = 0x0100;             //最小分辨率
    static final int MTC_CONF_PS_SMALL      = 0x0200;             //小分辨率
    /**
     * Sizes are levels, not flags: SMALL | MIN = 0x0200 | 0x0100 = 0x0300, which equals LARGE.
     */
    static final int MTC_CONF_PS_LARGE      = 0x0300;             //大分辨率
    static final int MTC_CONF_PS_MAX   	   = 0x0400;             //最大分辨率
    
    // RenderState
    static final int MTC_CONF_RENDER_STATE_NORMAL   = 0x0001; //正常渲染
    /**
     * Render states count 1 to 3 instead of doubling, so a value holds exactly one state. NORMAL |
     * BLOCKED = 3 would read as PAUSED, and 0 is not a render state.
     */
    static final int MTC_CONF_RENDER_STATE_BLOCKED  = 0x0002; //被屏蔽
    static final int MTC_CONF_RENDER_STATE_PAUSED   = 0x0003; //被暂停
    
    /**
     * Non-default region IDs are the two-digit numbers, 10 to 99 inclusive, which is 90 possible
     * values.
     */
    static final int MTC_CONF_REGION_ID_MIN	  			= 10;
    static final int MTC_CONF_REGION_ID_MAX		  	=	99;
    /**
     * The default 0 lies below MTC_CONF_REGION_ID_MIN, so it never collides with a region in the
     * 10 to 99 range.
     */
    static final int MTC_CONF_REGION_ID_DEFAULT	= 0;
    

    /**
     * Most key values repeat the constant's own name. The access, bucket, file, protocol, secret
     * and storage keys hold shorter values instead ("AccessKey", "BucketName", "FileKey",
     * "Protocol", "SecretKey", "Storage"). Code that compares strings must therefore use the
     * value, not assume it equals the Java name.
     */
    static final String MtcConfAccessKeyKey                = "AccessKey";                      
    static final String MtcConfBucketNameKey               = "BucketName";                     
    static final String MtcConfCapacityKey                 = "MtcConfCapacityKey";             
    static final String MtcConfClientCountKey              = "MtcConfClientCountKey";          
    /**
     * Command names all equal their constant names. Six share the Replay prefix: apply layout,
     * apply mode, start and stop record, and start and stop webcasting.
     */
    static final String MtcConfCmdChangeTitle              = "MtcConfCmdChangeTitle";          
    static final String MtcConfCmdInviteUsers              = "MtcConfCmdInviteUsers";          
    static final String MtcConfCmdReplayApplyLayout        = "MtcConfCmdReplayApplyLayout";    
    static final String MtcConfCmdReplayApplyMode          = "MtcConfCmdReplayApplyMode";      
    static final String MtcConfCmdReplayStartRecord        = "MtcConfCmdReplayStartRecord";    
    static final String MtcConfCmdReplayStartWebCasting    = "MtcConfCmdReplayStartWebCasting";
    static final String MtcConfCmdReplayStopRecord         = "MtcConfCmdReplayStopRecord";     
    static final String MtcConfCmdReplayStopWebCasting     = "MtcConfCmdReplayStopWebCasting"; 
    static final String MtcConfCmdRequestVideo             = "MtcConfCmdRequestVideo";         
    static final String MtcConfCmdSetPartpProp             = "MtcConfCmdSetPartpProp";         
    /**
     * The start and stop forward commands relate to EN_MTC_CONF_EVENT_START_FORWARD (3) and
     * STOP_FORWARD (4) only by name. Nothing here maps a command string to its event code.
     */
    static final String MtcConfCmdStartForward             = "MtcConfCmdStartForward";         
    static final String MtcConfCmdStopForward              = "MtcConfCmdStopForward";          
    static final String MtcConfCompositeModeKey            = "MtcConfCompositeModeKey";        
    static final String MtcConfCompositePictureSizeKey     = "MtcConfCompositePictureSizeKey"; 
    static final String MtcConfDataContentKey              = "MtcConfDataContentKey";          
    /**
     * This is the same string as MtcConfPropUserDefined, so both constants name one field.
     */
    static final String MtcConfDataKey                     = "MtcConfDataKey";                 
    static final String MtcConfDataTypeKey                 = "MtcConfDataTypeKey";             
    static final String MtcConfDefaultRegionKey            = "MtcConfDefaultRegionKey";        
    static final String MtcConfDisplayNameKey              = "MtcConfDisplayNameKey";          
    static final String MtcConfDurationKey                 = "MtcConfDurationKey";             
    static final String MtcConfEventKey                    = "MtcConfEventKey";                
    static final String MtcConfFileKeyKey                  = "FileKey";                        
    static final String MtcConfFrameRateKey                = "MtcConfFrameRateKey";            
    /**
     * The conference ID key and the number key are distinct strings, so an ID and a number are
     * stored under separate names.
     */
    static final String MtcConfIdKey                       = "MtcConfIdKey";                   
    static final String MtcConfIsVideoKey                  = "MtcConfIsVideoKey";              
    static final String MtcConfNetworkKey                  = "MtcConfNetworkKey";              
    static final String MtcConfNumberKey                   = "MtcConfNumberKey";               
    static final String MtcConfMediaOptionKey               = "MtcConfMediaOptionKey";  
    static final String MtcConfOtherRegionKey              = "MtcConfOtherRegionKey";          
    /**
     * Five keys share the Lst suffix: participant, network, video state, video tag and volume.
     */
    static final String MtcConfPartpLstKey                 = "MtcConfPartpLstKey";             
    static final String MtcConfPartpNetworkLstKey          = "MtcConfPartpNetworkLstKey";      
    static final String MtcConfPartpVideoStateLstKey       = "MtcConfPartpVideoStateLstKey";   
    static final String MtcConfPartpVideoTagLstKey         = "MtcConfPartpVideoTagLstKey";     
    static final String MtcConfPartpVolumeLstKey           = "MtcConfPartpVolumeLstKey";       
    /**
     * This is the same string as MtcConfPropPassword.
     */
    static final String MtcConfPasswordKey                 = "MtcConfPasswordKey";             
    static final String MtcConfPictureSizeKey              = "MtcConfPictureSizeKey";          
    static final String MtcConfProtocolKey                 = "Protocol";                       
    static final String MtcConfQualityGradeKey             = "MtcConfQualityGradeKey";         
    static final String MtcConfReasonKey                   = "MtcConfReasonKey";               
    static final String MtcConfRectangleKey                = "MtcConfRectangleKey";            
    static final String MtcConfReplayKey                   = "MtcConfReplayKey";               
    static final String MtcConfRenderTagKey                = "MtcConfRenderTagKey";            
    static final String MtcConfRoleKey                     = "MtcConfRoleKey";                 
    /**
     * MtcConfRoleMaskKey and MtcConfStateMaskKey are different strings, even though the role and
     * state service masks share the value 0x0700.
     */
    static final String MtcConfRoleMaskKey                 = "MtcConfRoleMaskKey";             
    static final String MtcConfScreenStateKey              = "MtcConfScreenStateKey";          
    static final String MtcConfScreenUserKey               = "MtcConfScreenUserKey";           
    static final String MtcConfSecretKeyKey                = "SecretKey";                      
    static final String MtcConfSecurityKey                 = "MtcConfSecurityKey";                           
    static final String MtcConfStartTimeKey                = "MtcConfStartTimeKey";            
    static final String MtcConfStateKey                    = "MtcConfStateKey";                
    static final String MtcConfStateMaskKey                = "MtcConfStateMaskKey";            
    static final String MtcConfStorageKey                  = "Storage";                        
    static final String MtcConfTextKey                     = "MtcConfTextKey";                 
    static final String MtcConfTimeRemainingKey            = "MtcConfTimeRemainingKey";        
    static final String MtcConfTitleKey                    = "MtcConfTitleKey";                
    /**
     * MtcConfPropConfUri holds this same value, so either constant names the same field.
     */
    static final String MtcConfUriKey                      = "MtcConfUriKey";                  
    static final String MtcConfUserUriKey                  = "MtcConfUserUriKey";              
    static final String MtcConfVideoSquareKey              = "MtcConfVideoSquareKey";          
    static final String MtcConfVideoStateKey               = "MtcConfVideoStateKey";           
    static final String MtcConfViewModeKey                 = "MtcConfViewModeKey";             
    static final String MtcConfVolumeKey                   = "MtcConfVolumeKey";               
    static final String MtcConfWebCastingUriKey            = "MtcConfWebCastingUriKey";        
    /**
     * The region keys use the MtcRegion prefix in both name and value, which keeps them apart from
     * every MtcConf key.
     */
    static final String MtcRegionDescKey                   = "MtcRegionDescKey";               
    static final String MtcRegionIdKey                     = "MtcRegionIdKey";                 
    static final String MtcRegionNameKey                   = "MtcRegionNameKey";               


    
    /**
     * Event codes are consecutive integers from 0 to 11, one per event, compared by equality.
     * UNKNOWN takes 0, so an int left at its default reads as unknown.
     */
    static final int  EN_MTC_CONF_EVENT_UNKNOWN      	           = 0;
    static final int  EN_MTC_CONF_EVENT_START_MEDIA   
           = 1;  //会议媒体流控制
    
    /**
     * STOP_MEDIA (2) directly follows START_MEDIA (1); start and stop forward repeat the same
     * pairing at 3 and 4.
     */
    static final int EN_MTC_CONF_EVENT_STOP_MEDIA    
           = 2;	//暂停（会议服务器的画面采集暂停，音频混音暂停）

    static final int  EN_MTC_CONF_EVENT_START_FORWARD  
          = 3;  //开始转发
    
    // 停止转发
    static final int EN_MTC_CONF_EVENT_STOP_FORWARD  
           = 4;
    
    static final int  EN_MTC_CONF_EVENT_SET_TITLE       	   
          = 5;  //改变会议标题

    /**
     * SET_SCREEN (6) sits between SET_TITLE (5) and INVITE (7) in the consecutive sequence.
     */
    static final int  EN_MTC_CONF_EVENT_SET_SCREEN       	= 6;  
    // 设置屏幕用户(屏幕共享)

    static final int EN_MTC_CONF_EVENT_INVITE 
           = 7;  //会议邀请
    
    /**
     * KICKOUT is event 8. The reason code EN_MTC_CONF_REASON_KICKED is 2002, a separate number
     * space, so passing one where the other is expected gives an unrelated meaning.
     */
    static final int EN_MTC_CONF_EVENT_KICKOUT        
            = 8;//踢人
    
    /**
     * LEAVE is event 9, while EN_MTC_CONF_REASON_LEAVED is 2001. The event and the reason for
     * leaving are distinct values.
     */
    static final int EN_MTC_CONF_EVENT_LEAVE   
           = 9;// 离开会议
    
    static final int EN_MTC_CONF_EVENT_JOIN             
          = 10;  //加入会议
    
    /**
     * CHAT (11) is the highest event code. Reason codes start at 2000, so the two ranges never
     * overlap. Reasons group by hundreds: 2000 unknown, 2001 to 2005 leave causes, 2100s general
     * errors, 2200s missing parameters, 2300s limits exceeded, and 2400s server errors. The first
     * code of each hundred (2100, 2200, 2300, 2400) is that group's catch-all.
     */
    static final int EN_MTC_CONF_EVENT_CHAT    
           = 11;	//会议消息

    // ----------  Conf Reason Code  ----------
    // 用户主动离开会议
    static final int EN_MTC_CONF_REASON_LEAVED                    
            = 2001;
    // 管理员强迫与会者离开会议
    static final int EN_MTC_CONF_REASON_OVER 
              = 2005;
    // 与会者被踢
    static final int EN_MTC_CONF_REASON_KICKED     = 2002;    
    // 与会者下线(断网)
    static final int EN_MTC_CONF_REASON_OFFLINE                   
            = 2003;
    // 与会者拒绝
    static final int EN_MTC_CONF_REASON_DECLINE                     
            = 2004;
    // 发送的视频超过最大配置的范围值
    static final int EN_MTC_CONF_REASON_EXCEED_RESOLUTION                  
            = 2301;
    // 参会人超出APP配置的最大参会人数
    static final int EN_MTC_CONF_REASON_EXCEED_PARTICIPANT_COUNT                = 2302;
    // 发起的会议超出APP配置的最大房间数
    static final int EN_MTC_CONF_REASON_EXCEED_ROOM_COUNT            
            = 2303;
    // 指定APP下的所有房间内的参会人数超过
    static final int EN_MTC_CONF_REASON_EXCEED_TOTAL_PARTICIPANT_COUNT   
            = 2304;
    // 用户指定DOMAIN对应的最大分辨率
    static final int EN_MTC_CONF_REASON_EXCEED_DOMAIN_RESOLUTION                  
            = 2305;
    // 用户指定DOMAIN对应的最大参会人超过
    static final int EN_MTC_CONF_REASON_EXCEED_DOMAIN_PARTICIPANT_COUNT     = 2306;
    // 用户指定DOMAIN对应的最大房间数超过
    static final int EN_MTC_CONF_REASON_EXCEED_DOMAIN_ROOM_COUNT     
            = 2307;
    // 用户指定DOMAIN对应的总的参会人超过
    static final int EN_MTC_CONF_REASON_EXCEED_DOMAIN_TOTAL_PARTICIPANT_COUNT       = 2308;
    // 用户指定分辨率超过
    static final int EN_MTC_CONF_REASON_EXCEED_APP_RESOLUTION                 
            = 2309;
    // 用户指定APP对应的最大会议参会人超过
    static final int EN_MTC_CONF_REASON_EXCEED_APP_PARTICIPANT_COUNT    
           = 2310;
    // 用户指定APP对应的会议个数超过
    static final int EN_MTC_CONF_REASON_EXCEED_APP_ROOM_COUNT      
          = 2311;
    // 用户指定APP对应的所有参会人数超过
    static final int EN_MTC_CONF_REASON_EXCEED_APP_TOTAL_PARTICIPANT_COUNT = 2312;
    // 超出限制
    static final int EN_MTC_CONF_REASON_EXCEED_LIMIT_ERROR
                                             = 2300;
    // SDK客户端内部出现错误(主要是底层返回)
    static final int EN_MTC_CONF_REASON_UNKNOWN                   
            = 2000;
    // 一般错误
    static final int EN_MTC_CONF_REASON_GENERAL_ERROR
            = 2100;
    // 用户传入的会议信息有误
    static final int EN_MTC_CONF_REASON_INVALID_CONFERENCE                 
            = 2101;
    // 与会者信息有误
    static final int EN_MTC_CONF_REASON_INVALID_PARTICIPANT                
            = 2102;
    // 会议操作超时
    static final int EN_MTC_CONF_REASON_TIMEOUT                
            = 2103;
    // 密码错误
    static final int EN_MTC_CONF_REASON_INVALID_PASSWORD                = 2104;
    // 没有权限操作
    static final int EN_MTC_CONF_REASON_NO_PERMISSION           
            = 2105;
    // 与会者超出最大配额
    static final int EN_MTC_CONF_REASON_MEMBER_FULL                  
            = 2106;
    // 媒体引擎操作失败(音视频引擎失败)
    static final int EN_MTC_CONF_REASON_MEDIA_ENGINE                = 2107;
    // 参数无效
    static final int EN_MTC_CONF_REASON_INVALID_PARAM                
            = 2108;
    // 无效的会议号码
    static final int EN_MTC_CONF_REASON_INVALID_CONFERENCE_NUMBER      = 2109;
    // 会议域名或者用户管理域名无效
    static final int EN_MTC_CONF_REASON_INVALID_DOMAIN              
           = 2110;
    // SERVER与CLIENT之间不匹配
    static final int EN_MTC_CONF_REASON_MISMATCH               
           = 2111;
    // 参数错误
    static final int EN_MTC_CONF_REASON_PARAM_ERROR
            = 2200;
    // 缺少domain id
    static final int EN_MTC_CONF_REASON_NO_DOMAIN_ID      = 2201;
    // 缺少app id
    static final int EN_MTC_CONF_REASON_NO_APP_ID     
           = 2202;
    // 缺少conference id
    static final int EN_MTC_CONF_REASON_NO_CONFERENCE_ID                
            = 2203;
    // 缺少会议号码
    static final int EN_MTC_CONF_REASON_NO_CONFERENCE_NUMBER                   
             = 2204;
    // 缺少会议密码
    static final int EN_MTC_CONF_REASON_NO_PASSWORD              
            = 2205;
    // 缺少realy id
    static final int EN_MTC_CONF_REASON_NO_REALY_ID                  = 2206;
    // 缺少房间id信息
    static final int EN_MTC_CONF_REASON_NO_ROOM_ID               
            = 2207;
    // 缺少会议的session id
    static final int EN_MTC_CONF_REASON_NO_CONFERENCE_SID        
            = 2208;
    // 缺少账号id
    static final int EN_MTC_CONF_REASON_NO_ACCOUNT_ID                = 2209;
    // 缺少session id
    static final int EN_MTC_CONF_REASON_NO_SESSION_ID                = 2210;
    // 缺少host
    static final int EN_MTC_CONF_REASON_NO_HOST                    
            = 2211;
    // 缺少开始时间
    static final int EN_MTC_CONF_REASON_NO_START_TIME                   
            = 2212;
    // 缺少结束时间
    static final int EN_MTC_CONF_REASON_NO_END_TIME         
            = 2213;
    // 缺少会议持续时间
    static final int EN_MTC_CONF_REASON_NO_DURATION                    
            = 2214;
    // 缺少reservation flag
    static final int EN_MTC_CONF_REASON_NO_RESERVATION_FLAG          
           = 2215;
    // 缺少capacity
    static final int EN_MTC_CONF_REASON_NO_CAPACITY                = 2216;
    // 缺少video flag
    static final int EN_MTC_CONF_REASON_NO_VIDEO_FLAG               
            = 2217;
    // 缺少预约时间
    static final int EN_MTC_CONF_REASON_NO_RESERVATION_TIME        
            = 2218;
    // 缺少reservation start time
    static final int EN_MTC_CONF_REASON_NO_RESERVATION_START_TIME        = 2219;
    // 缺少媒体类型
    static final int EN_MTC_CONF_REASON_NO_MEDIA_TYPE              
            = 2220;
    // 缺少退出会议的reason code
    static final int EN_MTC_CONF_REASON_NO_TERMINATION_REASON      
            = 2221;
    // 没有图像大小
    static final int EN_MTC_CONF_REASON_NO_PICTURE_SIZE             = 2222;
    // 缺少图像比例
    static final int EN_MTC_CONF_REASON_NO_PICTURE_RATIO      
           = 2223;
    // 没有WEBCASTING的URI
    static final int EN_MTC_CONF_REASON_NO_WEBCASTING_URI             
             = 2224;
    // 没有合成方式
    static final int EN_MTC_CONF_REASON_NO_COMPOSITE_MODE                 = 2225;
    // 没有合成图像的大小
    static final int EN_MTC_CONF_REASON_NO_COMPOSITE_PICTURE_SIZE = 2226;
    // 缺少账号的名称
    static final int EN_MTC_CONF_REASON_NO_ACCOUNT_NAME            
            = 2227;
    // 缺少IVR角色
    static final int EN_MTC_CONF_REASON_NO_IVR_ROLE              
            = 2228;
    // 缺少录制服务类型
    static final int EN_MTC_CONF_REASON_NO_RECORDER_ROLE   
            = 2229;
    // 服务器内部错误
    static final int EN_MTC_CONF_REASON_SERVER_ERROR                  
            = 2400;
    // 没有多余的会议资源
    static final int EN_MTC_CONF_REASON_SERVER_NO_RESOURCE         
            = 2401;
    // 服务器没有发布音视频的资源(JSMS)
    static final int EN_MTC_CONF_REASON_SERVER_NO_RESOURCE_JSMS   
             = 2402;
    // 服务器没有中继的资源
    static final int EN_MTC_CONF_REASON_SERVER_NO_RESOURCE_RELAY          = 2403;
    // 服务器没有该会议号资源(JMDS)
    static final int EN_MTC_CONF_REASON_SERVER_NO_RESOURCE_JMDS           = 2404;
    // 服务器分配内容会议的资源
    static final int EN_MTC_CONF_REASON_SERVER_ALLOC_CONTENT = 2405;
    // 服务器没有对应的模块处理请求
    static final int EN_MTC_CONF_REASON_SERVER_NO_ENGINED                 = 2406;

    
    
    // ----------  Conference Role  ----------
    /** 会议室的角色/权限定义, 参与者 */
     int MTC_CONF_ROLE_PARTP        = 7;
    /** 会议室的角色/权限定义, 包间创建者角色 */
     int MTC_CONF_ROLE_OWNER        = 8;


    // ----------------------------
    // MtcConf Property Definition
    // ----------------------------

    static final String MTC_CONF_STS_CONFIG       = "MtcConfStsConfig";
    /**
     * The four STS names share the MtcConfSts prefix. Unlike the property names, none of them
     * reuses a key value.
     */
    static final String MTC_CONF_STS_TRANSPORT    = "MtcConfStsTransport";
    static final String MTC_CONF_STS_PARTICIPANT  = "MtcConfStsParticipant";
    static final String MTC_CONF_STS_NETWORK       = "MtcConfStsNetwork";

    /**
     * These seven property names hold exactly the strings of the keys MtcConfUriKey,
     * MtcConfTitleKey, MtcConfDurationKey, MtcConfPasswordKey, MtcConfNumberKey, MtcConfDataKey
     * and MtcConfStartTimeKey. Each property equals its key, and changing one value alone would
     * split them.
     */
    static final String MtcConfPropConfUri         = "MtcConfUriKey";
    static final String MtcConfPropTitle           = "MtcConfTitleKey";
    static final String MtcConfPropDuration        = "MtcConfDurationKey";
    static final String MtcConfPropPassword        = "MtcConfPasswordKey";
    static final String MtcConfPropConfNumber      = "MtcConfNumberKey";
    /**
     * UserDefined maps to MtcConfDataKey; this is the one pair whose names differ in wording.
     */
    static final String MtcConfPropUserDefined     = "MtcConfDataKey";
    static final String MtcConfPropStartTime       = "MtcConfStartTimeKey";

    /**
     * Capacity likewise reuses its key value, MtcConfCapacityKey.
     */
    static final String MtcConfPropCapacity        = "MtcConfCapacityKey";
    /**
     * From here the property values drop the MtcConf naming and use bare names.
     */
    static final String MtcConfPropDeliveryUri    = "DeliveryURI";
    static final String MtcConfPropScreenUri       = "ScreenURI";              
    /**
     * Both document sharing properties share the DSR. prefix, which groups the document URI with
     * its page ID.
     */
    static final String MtcConfPropDocumentUri     = "DSR.Uri";     //Document sharing resolution
    static final String MtcConfPropDocumentPageId  = "DSR.PageId";  //Document sharing resolution

    // 通知
   
    // 音量有变化
    static final String MtcConfVolumeChangedNotification       = "MtcConfVolumeChangedNotification";
    // 收到一条文本消息
    static final String MtcConfTextReceivedNotification        = "MtcConfTextReceivedNotification";
    //收到一条用户自定义消息
    static final String MtcConfDataReceivedNotification        = "MtcConfDataReceivedNotification";  
  
    //收到网络质量消息
    static final String MtcConfNetworkChangedNotification       = "MtcConfNetworkChangedNotification"; 
    // 收到转发码流数据
    static final String MtcConfBypassDataReceivedNotification  = "MtcConfBypassDataReceivedNotification";
  
    // 创建会议成功
    static final String MtcConfCreateOkNotification            = "MtcConfCreateOkNotification";
    // 创建会议失败
    static final String MtcConfCreateDidFailNotification       = "MtcConfCreateDidFailNotification";
    // 预约会议成功
    static final String MtcConfReserveOkNotification           = "MtcConfReserveOkNotification";
    // 预约会议失败
    static final String MtcConfReserveDidFailNotification      = "MtcConfReserveDidFailNotification";
    // 取消预约会议成功
    static final String MtcConfCancelReservationOkNotification       = "MtcConfCancelReservationOkNotification";
    // 取消预约会议失败
    static final String MtcConfCancelReservationDidFailNotification  = "MtcConfCancelReservationDidFailNotification";
    // 收到会议邀请
    static final String MtcConfInviteReceivedNotification      = "MtcConfInviteReceivedNotification";
    // 收到取消邀请
    static final String MtcConfCancelReceivedNotification      = "MtcConfCancelReceivedNotification";
    // 信令：邀请群组/用户到会议(即呼叫群组/用户)成功
    static final String MtcConfInviteOkNotification            = "MtcConfInviteOkNotification";
    // 信令：邀请群组/用户到会议(即呼叫群组/用户)失败
    static final String MtcConfInviteDidFailNotification       = "MtcConfInviteDidFailNotification";
    // 自己成功加入参会的通知
    static final String MtcConfJoinOkNotification              = "MtcConfJoinOkNotification";
    // 自己加入会议失败
    static final String MtcConfJoinDidFailNotification         = "MtcConfJoinDidFailNotification";                  
    // 有成员加入会议
    static final String MtcConfJoinedNotification              = "MtcConfJoinedNotification";
    // 有成员离开会议
    static final String MtcConfLeavedNotification      = "MtcConfLeavedNotification";
    // 参会人员信息有变化
    static final String MtcConfParticipantChangedNotification  = "MtcConfParticipantChangedNotification";
    // 位置有变化
    static final String MtcConfRenderChangedNotification       = "MtcConfRenderChangedNotification";
    // 渲染标签有变化
    static final String MtcConfRenderTagChangedNotification    = "MtcConfRenderTagChangedNotification";
    // 踢人成功
    static final String MtcConfKickOkNotification      = "MtcConfKickOkNotification";
    // 踢人失败
    static final String MtcConfKickDidFailNotification  = "MtcConfKickDidFailNotification";
    // 会议属性有变化
    static final String MtcConfPropertyChangedNotfication      = "MtcConfPropertyChangedNotfication";
    // 查询会议信息结果返回
    static final String MtcConfQueryOkNotification             = "MtcConfQueryOkNotification";
    /**
     * This is the failure counterpart of MtcConfQueryOkNotification. Like every notification name
     * here, its value equals its constant name.
     */
    static final String MtcConfQueryDidFailNotification        = "MtcConfQueryDidFailNotification";
    // 会议错误通知
    static final String MtcConfErrorNotification               = "MtcConfErrorNotification";
    // 加载会议画面信息成功
    static final String MtcConfLoadRegionInfoOkNotification	= "MtcConfLoadRegionInfoOkNotification";
    // 加载会议画面信息失败
    static final String MtcConfLoadRegionInfoDidFailNotification	= "MtcConfLoadRegionInfoDidFailNotification";  
    //自己离开会议的通知
    static final String MtcConfDidLeaveNotification            = "MtcConfDidLeaveNotification";                    
   
    /**
     * The mic and speaker test codes equal MTC_CONF_MEDIA_AUDIO (1) and MTC_CONF_MEDIA_VIDEO (2).
     * Both groups are plain int, so mixing them up is not caught at compile time.
     */
    int MTC_CONF_TEST_MIC  = 1;
    int MTC_CONF_TEST_SPK  = 2;
   
}
