package cn.renromex.musicplayer.service;

interface ICallback {
	void onCompletion();
	void onUpdateDownload();
}
