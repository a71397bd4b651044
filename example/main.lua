local toast = require "plugin.toast"

toast.show("Hello from Lua")
toast.show("Saved", { duration = "long", gravity = "TopLeft", offset = { 10, 20 } })
