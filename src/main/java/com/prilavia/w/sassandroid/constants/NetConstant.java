/*
 * Holds int message codes for the server connection, rooms, matching and the exam flow, the
 * EXAM_TYPE mode values, and one shared list of department records. The codes come in bands: 101
 * to 105 for connection, heartbeat and the team check, 10 to 13 plus 18 for rooms, and 201 to 214
 * for matching and exam steps.
 */
package com.prilavia.w.sassandroid.constants;

import com.prilavia.w.sassandroid.mode.SDepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In the 201 to 214 band, RESPONSE_QUESTION_RESULT is 210 but is declared after 211. No value
 * repeats across the class, so every code can serve as a distinct case label.
 */
public class NetConstant {

    /**
     * A non-static inner class, but its fields are compile-time constants, so they are read as
     * NetConstant.EXAM_TYPE.SINGLE without any instance.
     */
    public class EXAM_TYPE{
        public static final int SINGLE=1;
        public static final int DOUBLE=2;
        public static final int MANY=3;
    }

    /**
     * Created once at class initialization and shared by every caller. ArrayList is not
     * synchronized, so reads and writes from different threads need outside coordination.
     */
    public static List<SDepartmentInfo> departmentInfoList=new ArrayList<>();

    /**
     * 当与服务器连接成功
     */
    public static final int CONNECT = 101;
    /**
     * 当与服务器断开连接
     */
    public static final int DISCONNECT = 102;
    /**
     * 请求服务器心跳
     */

    public static final int REQUEST_HEART = 103;

    /**
     * 向服务器端请求是否存在队伍
     */
    public static final int REQUEST_ASK_EXIST = 104;
    /**
     * 返回服务器端是否存在队伍
     */
    public static final int RESPONSE_ASK_EXIST = 105;

    /**
     * 开始准备创立房间
     */
    public static final int REQUEST_CREATE_ROOM_READY = 10;

    /**
     * 房间创立成功
     */

    public static final int REQUEST_CREATE_ROOM_END = 11;

    /**
     * 为房间添加用户
     */

    public static final int REQUEST_ROOM_ADD_USER = 12;

    /**
     * 服务器端通知可以开始玩该游戏了
     */
    public static final int REQUEST_ROOM_GO = 13;
    /**
     * 服务器端通知可以开开始向服务器端请求题目了
     */
    public static final int RESPONSE_START_ANSWER = 18;

    /**
     * 开始匹配玩家
     */
    public static final int REQUEST_DOUBLE_MATCH_EXAM = 201;

    /**
     * 开始多人匹配玩家
     */
    public static final int REQUEST_MORE_MATCH_EXAM = 202;
    /**
     * 将用户加入比赛
     */
    public static final int RESPONSE_ADD_USER = 203;
    /**
     * 将用户移出比赛
     */
    public static final int RESPONSE_REMOVE_USER = 204;
    /**
     * 取消匹配玩家
     */
    public static final int REQUEST_EXIT_MATCH = 205;
    /**
     * 正在匹配中
     */
    public static final int MATCHING = 206;

    /**
     * 开始考试
     */
    public static final int RESPONSE_START_EXAM = 207;

    /**
     * 向主机端发送请求考试
     */
    public static final int SEND_QUSETION=208;

    /**
     * 向主机端发送请求考试结束
     */
    public static final int SEND_QUSETION_END=209;
    /***
     * 开始回答问题  向服务器请求问题
     */
    public static final int REQUEST_ANSWER_QUESTION=211;

    /***
     * 向服务器请求答案结果，即客户端提交答案
     */
    public static final int RESPONSE_QUESTION_RESULT=210;
    /***
     * 考试结束
     */
    public static final int EXAM_END=212;

    /**
     * 将用户移出房间
     */
    public static final int REQUEST_ROOM_REMO_USER=213;

    /**
     * 向服务器端发送准备完毕
     */
    public static final int RESPONSE_READY_SUCCESS=214;

}
