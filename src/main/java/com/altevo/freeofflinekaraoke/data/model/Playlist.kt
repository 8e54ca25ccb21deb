package com.altevo.freeofflinekaraoke.data.model

class Playlist
